/*
 * Holds what a post's media view should show and at what size. The single image, the video and the
 * gallery list are each optional, and the query methods derive from which are set. mediaWidth and
 * mediaHeight carry the measured size, and reset empties the object so it can be filled for
 * another post.
 */
package com.garlevio.android.voicestorm.viewpost;

import android.text.Layout;

import com.garlevio.dsapi.v1.type.DsApiImageInfo;

import java.util.List;

/**
 * What a media view shows for a post: a single image, a video (media, with the height it takes at
 * the width it was prepared for) or a gallery of images.
 */
public class PostDisplayOptions {
    public DsApiImageInfo imageInfo;
    public DsApiImageInfo media;
    public List<DsApiImageInfo> galleryImages;
    /** The width a post's card bound the media at. */
    public int mediaWidth;
    /**
     * Above 0 only when the height is fixed; 0 leaves the height to the layout.
     */
    public int mediaHeight;
    /** The headline laid out at the width the media is shown at (broadcast detail). */
    public Layout textLayout;
    public int width;

    public PostDisplayOptions(DsApiImageInfo imageInfo, DsApiImageInfo media, List<DsApiImageInfo> galleryImages) {
        this.imageInfo = imageInfo;
        this.media = media;
        this.galleryImages = galleryImages;
    }

    public void reset() {
        // textLayout and width are not cleared here.
        imageInfo = null;
        media = null;
        galleryImages = null;
        mediaWidth = 0;
        mediaHeight = 0;
    }

    public boolean isVideo() {
        return media != null;
    }

    public boolean hasImage() {
        return imageInfo != null;
    }

    /** A video takes the height it was prepared for; images and galleries keep the layout's. */
    public boolean hasFixedHeight() {
        return mediaHeight > 0;
    }

    public boolean hasMedia() {
        // A gallery counts only when its list is non-empty.
        return isVideo() || hasImage() || (galleryImages != null && !galleryImages.isEmpty());
    }
}
