/*
 * Plain serializable record with public fields: timestamp, author, author id, post id, content,
 * title and count.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

public class PushContent implements Serializable {
    public long dateline;
    public String author;
    public String authorid;
    public String pid;
    public String content;
    public String title;
    public int count;
}
