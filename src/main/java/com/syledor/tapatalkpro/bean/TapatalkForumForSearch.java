/*
 * Extends TapatalkForum with a fixed serial version; its empty hooks cover only fields declared
 * here, of which there are none.
 */
package com.syledor.tapatalkpro.bean;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TapatalkForumForSearch extends TapatalkForum {
	private static final long serialVersionUID = -2810326151369199393L;
	// Serialization hooks intentionally write and read nothing
    private void readObject(ObjectInputStream stream){}
    private void writeObject(ObjectOutputStream out){}
}
