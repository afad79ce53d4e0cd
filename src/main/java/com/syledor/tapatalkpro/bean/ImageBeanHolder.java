/*
 * Abstract base that collects image beans in the order they are added. getImageBeansFinished
 * returns the live list, so callers see later additions and can change it. Subclasses supply
 * getPostId.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Content whose images are shown by TapatalkCustomImageView (a post): keeps the images' beans in
 * the order their views were made, for the gallery.
 */
public abstract class ImageBeanHolder {

    /** The views are not serializable, and the beans are rebuilt with them. */
    private transient List<ImageBean> imageBeansFinished = new ArrayList<ImageBean>();

    public List<ImageBean> getImageBeansFinished() {
        return imageBeansFinished;
    }

    public void addImageBeanToFinished(ImageBean bean) {
        imageBeansFinished.add(bean);
    }

    public abstract String getPostId();
}
