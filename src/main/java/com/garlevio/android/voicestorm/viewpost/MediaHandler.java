/*
 * Declares the callback a media view calls, with the post's id, when one of a post's gallery
 * images is tapped.
 */
package com.garlevio.android.voicestorm.viewpost;

/**
 * Taps on a post's media that open more than the media itself.
 */
public class MediaHandler {
    public interface Callback {
        /** An image of the post's gallery was tapped. */
        void onImageGalleryClicked(String postId);
    }
}
