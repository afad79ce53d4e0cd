/*
 * Serializable record pairing a title and topic id with an image URL, all public.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

public class RecommondImage implements Serializable {
	private static final long serialVersionUID = -4632918460968227529L;
	public String title;
	public String topicId;
	public String imageUrl;

}
