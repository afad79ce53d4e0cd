// Stand-in for Google+ Person (com.google.android.gms.plus.model.people.Person, shortened to
// plus.a.b.a): only d() = getImage, whose d() = getUrl.
package com.google.android.gms.plus.a.b;

/**
 * Person and its Image are interfaces in the library, classes here.
 */
public final class a {

    /** The person's image. */
    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String d() {
            return url;
        }
    }

    private final Image image;

    public a(String imageUrl) {
        this.image = new Image(imageUrl);
    }

    public Image d() {
        return image;
    }
}
