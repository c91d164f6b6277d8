/*
 * Lets the full post screen receive gallery taps as a plain openImageGallery call: the interface
 * implements the media callback by dropping the post id.
 */
package com.garlevio.android.voicestorm.viewpost;

/**
 * The full post's gallery: a tap on the gallery of its media view opens all the post's images.
 */
public class PostGallery {
    public interface Listener extends MediaHandler.Callback {
        void openImageGallery();

        /** The media view is the one post's, so its id is not needed. */
        @Override
        default void onImageGalleryClicked(String postId) {
            openImageGallery();
        }
    }
}
