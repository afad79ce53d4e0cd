/*
 * Mutable record of one image in shown content, whose public fields are set by the code that
 * builds its view. Sorting a list of beans puts them in position order, the order in which the
 * gallery pages through them.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.imagedownload.TapatalkCustomImageView;

/**
 * One image of a post (or of other content holding images): its address, the link it carries,
 * the view showing it, the file kind, its cached copy and its place among the content's images,
 * which the gallery opens on. Beans sort by that place.
 */
public class ImageBean implements Comparable<ImageBean> {
    public String url;
    /** The link the image is wrapped in ([url=...][img]...), or null. */
    public String description;
    public TapatalkCustomImageView imageView;
    public int position;
    public String fileType;
    private String localIconUri;

    public void setLocalIconUri(String localIconUri) {
        this.localIconUri = localIconUri;
    }

    @Override
    public int compareTo(ImageBean other) {
        // Compares explicitly rather than subtracting, so extreme positions cannot overflow and
        // flip the sign.
        return position < other.position ? -1 : (position == other.position ? 0 : 1);
    }
}
