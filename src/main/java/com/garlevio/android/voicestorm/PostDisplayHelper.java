/*
 * Fills PostDisplayOptions with a post's image and video, plus a media height that keeps their
 * aspect ratio at a given width. configure picks the image and then calls prepareMedia, which sets
 * the height whenever the post has a video.
 */
package com.garlevio.android.voicestorm;

import android.text.TextUtils;

import com.garlevio.android.voicestorm.channel.ChannelUtils;
import com.garlevio.android.voicestorm.viewpost.PostDisplayOptions;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Prepares a post's media for display.
 */
public class PostDisplayHelper {

    /**
     * Puts the post's video in the options, with the height it takes at the given width (16:9 when
     * its size is unknown); false, leaving the options as they are, when the post has no video.
     */
    public static boolean prepareMedia(DsApiPost post, int width, PostDisplayOptions options) {
        if (!VideoHelper.hasVideo(post)) {
            return false;
        }
        options.media = post.media;
        // Uses integer math. A 1920x1080 video at width 1080 gives 1080*1080/1920 = 607, and an
        // unknown size gives the same: 1080*9/16 = 607.
        options.mediaHeight = post.media.width > 0 && post.media.height > 0
                ? width * post.media.height / post.media.width : width * 9 / 16;
        return true;
    }

    /** A post from LinkedIn (a profile, page or group). */
    public static boolean isLinkedInPost(DsApiPost post) {
        return ChannelUtils.isLinkedIn(post.provider);
    }

    /**
     * A social post is public on its own network, so its link can be passed on whatever the
     * community's sharing settings.
     */
    public static boolean isAlwaysShareable(DsApiPost post) {
        return post.isSocialPost && !TextUtils.isEmpty(post.cleanPermaLink);
    }

    /**
     * Puts the post's image for the width in the options, and its video as prepareMedia does; the
     * media height is the video's, else the image's at the width.
     */
    public static void configure(DsApiPost post, int width, PostDisplayOptions options) {
        options.imageInfo = ApiResponses.getBestImage(post, width);
        // With neither a video nor an image of known width, mediaHeight keeps whatever value the
        // options already had. For example, an 800x600 image at width 400 gives 300.
        if (!prepareMedia(post, width, options) && options.imageInfo != null && options.imageInfo.width > 0) {
            options.mediaHeight = width * options.imageInfo.height / options.imageInfo.width;
        }
    }

    public static class VideoHelper {
        public static boolean hasVideo(DsApiPost post) {
            // A media object whose url is null or empty does not count as a video.
            return post.media != null && !TextUtils.isEmpty(post.media.url);
        }
    }
}
