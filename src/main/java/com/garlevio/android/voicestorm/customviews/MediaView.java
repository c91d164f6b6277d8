/*
 * Shows a post's media in one of three modes, chosen by bind: a row of up to three gallery images,
 * a single image, or a video still with a play button that play() swaps for the inline
 * PlaybackView. bind must run first, because the play button, enterFullScreen and the gallery
 * clicks all read the options it stores. Any playing video is stopped before new media is shown.
 * Gallery taps go to the media callback with the post id found on the nearest tagged ancestor.
 * Long-pressing the video asks the full-screen listener to take over.
 */
package com.garlevio.android.voicestorm.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.FullScreenController;
import com.garlevio.android.voicestorm.viewpost.FullscreenVideoActivity;
import com.garlevio.android.voicestorm.viewpost.MediaHandler;
import com.garlevio.android.voicestorm.viewpost.PostDisplayOptions;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Shows a post's media: its image, its video (a still with a play button until played) or its
 * gallery. Click and long-click listeners go to the image, so callers can tell it by its id.
 */
public class MediaView extends FrameLayout {
    private final ImageView imageView;
    private final PlaybackView videoView;
    private final View playButton;
    private final LinearLayout galleryView;
    /**
     * Set by bind and null until then, so a play tap before binding does nothing.
     */
    private PostDisplayOptions options;
    /**
     * Read at tap time, so it may be set before or after bind.
     */
    private MediaHandler.Callback mediaCallback;
    private FullScreenController.Listener fullScreenListener;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame makes the layout's views its children, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.include_single_media, this, true);
        imageView = findViewById(R.id.view_media_image);
        videoView = findViewById(R.id.view_media_native_video);
        playButton = findViewById(R.id.view_media_play);
        galleryView = findViewById(R.id.view_media_gallery);
        // Reads the options at tap time, so it plays whatever media the latest bind stored.
        playButton.setOnClickListener(v -> play(options != null ? options.media : null));
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        // Without a listener this returns false, so the long press is not consumed.
        videoView.setOnLongClickListener(v -> fullScreenListener != null && fullScreenListener.onEnterFullScreen(videoView));
    }

    public void bind(PostDisplayOptions options) {
        this.options = options;
        // The order matters: stop() makes the still and the play button visible again, so running
        // it after the visibility lines below would undo them.
        stop();
        galleryView.removeAllViews();
        boolean hasGallery = options.galleryImages != null && !options.galleryImages.isEmpty();
        // The frame collapses when there is nothing to show; for example, no gallery, no image and
        // no video give GONE.
        setVisibility(hasGallery || options.hasImage() || options.isVideo() ? VISIBLE : GONE);
        galleryView.setVisibility(hasGallery ? VISIBLE : GONE);
        // A gallery replaces the single image even when the post also has one.
        imageView.setVisibility(!hasGallery && (options.hasImage() || options.isVideo()) ? VISIBLE : GONE);
        playButton.setVisibility(options.isVideo() ? VISIBLE : GONE);
        if (hasGallery) {
            // At most the first three images are shown; five images give subList(0, 3).
            for (DsApiImageInfo image : options.galleryImages.subList(0, Math.min(3, options.galleryImages.size()))) {
                ImageView item = new ImageView(getContext());
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setOnClickListener(v -> {
                    String postId = findPostId();
                    // a post's own screen has no tagged row: its callback needs no id
                    if (mediaCallback != null) {
                        mediaCallback.onImageGalleryClicked(postId);
                    }
                });
                // A width of 0 with weight 1 splits the row evenly among the items.
                galleryView.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                load(item, image);
            }
        } else {
            load(imageView, options.imageInfo);
        }
    }

    private void load(ImageView view, DsApiImageInfo image) {
        // The placeholder stands in for a missing image, and it also shows while Glide loads or
        // after the load fails.
        ColorDrawable placeholder = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.media_placeholder));
        if (image == null || image.url == null) {
            view.setImageDrawable(placeholder);
        } else {
            Glide.with(view).load(image.url).placeholder(placeholder).error(placeholder).into(view);
        }
    }

    /** The post of the list row or screen this view is in, from the nearest view tagged with one. */
    private String findPostId() {
        // The nearest tagged ancestor wins; the walk ends at the first parent that is not a View,
        // the top of the hierarchy, and returns null when no ancestor is tagged.
        for (Object parent = getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (((View) parent).getTag() instanceof DsApiPost) {
                return ((DsApiPost) ((View) parent).getTag()).postId;
            }
        }
        return null;
    }

    /** Plays the video of the media in place of its still. */
    public void play(DsApiImageInfo media) {
        // Null media, as when play is tapped before bind, leaves the view unchanged.
        if (media == null) {
            return;
        }
        imageView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        videoView.setVideoURI(Uri.parse(media.url));
        videoView.start();
    }

    /** Stops the video and shows its still again. */
    public void stop() {
        // Acts only while the inline video is showing, so on an idle view it has no effect.
        if (videoView.getVisibility() == VISIBLE) {
            videoView.stopPlayback();
            videoView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Takes the media view's video to the full-screen player, stopped here; false when it shows no
     * video.
     */
    public static boolean enterFullScreen(Activity activity, MediaView mediaView, View view, String postId) {
        // Nothing is launched before bind or for image and gallery posts.
        if (mediaView.options == null || !mediaView.options.isVideo()) {
            return false;
        }
        // Ends inline playback so the video does not keep playing behind the full-screen player.
        mediaView.stop();
        // The post id travels as a separate extra beside the media extras.
        activity.startActivity(new Intent(activity, FullscreenVideoActivity.class)
                .putExtras(FullscreenVideoActivity.createExtras(mediaView.options.media))
                .putExtra("com.garlevio.android.voicestorm.PostId", postId));
        return true;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener receives the image view, not this frame.
        imageView.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
    }

    public void setPlaybackEventListener(PlaybackView.PlaybackEventListener listener) {
        videoView.setPlaybackEventListener(listener);
    }

    public void setMediaCallback(MediaHandler.Callback callback) {
        mediaCallback = callback;
    }

    public void setFullScreenListener(FullScreenController.Listener listener) {
        fullScreenListener = listener;
    }
}
