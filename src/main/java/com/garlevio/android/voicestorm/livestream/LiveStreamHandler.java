/*
 * Decides for each post whether to play it or open it. A running stream with media records an
 * organic view and then starts an ACTION_VIEW intent for the media's URL and MIME type, expecting
 * a result. Every other post opens the full post screen by its id. If no app can handle the
 * intent, a toast says so. handleActivityResult claims results that carry
 * REQUEST_CODE_LIVE_STREAM, so the host activity can pass its activity results here first.
 */
package com.garlevio.android.voicestorm.livestream;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.jobs.PostViewedJob;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Opens a live stream post: a running stream plays in the app that plays its type (and the view is
 * recorded); a stream that is not running (scheduled or ended) opens its post.
 */
public class LiveStreamHandler {
    /**
     * Links the player's result back to handleActivityResult, so it must differ from the other
     * request codes the host activity uses.
     */
    public static final int REQUEST_CODE_LIVE_STREAM = 4311;

    private final Activity activity;

    public LiveStreamHandler(Activity activity) {
        this.activity = activity;
    }

    public void open(DsApiPost post) {
        // A running stream without media falls through to the post screen, just as a scheduled or
        // ended one does.
        if (post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running && post.media != null) {
            // The view is queued before the player starts, so it is recorded even when no player
            // is found.
            PostViewedJob.enqueue(post.postId, DsApiEnums.UserActivityReasonEnum.Organic, null);
            // setDataAndType sets both values together; calling setData and then setType would
            // clear the URI.
            Intent player = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(post.media.url), post.media.mimeType);
            try {
                activity.startActivityForResult(player, REQUEST_CODE_LIVE_STREAM);
            } catch (ActivityNotFoundException e) {
                ViewUtils.showToast(activity, activity.getString(R.string.live_stream_no_player));
            }
        } else {
            ActivityNavigator.navigate(activity, ActivityNavigator.ActivityDestination.ViewPostFull,
                    BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", post.postId).build());
        }
    }

    /** True for the result of the player, which needs nothing more. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code and data are ignored, so any result with this request code counts as
        // handled.
        return requestCode == REQUEST_CODE_LIVE_STREAM;
    }
}
