/*
 * Opens a post's full view from a carousel item by putting the post id into a bundle under the
 * PostId key and navigating to the full-post destination.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;

/** A carousel of posts: a tapped item opens its post. */
public class CarouselView {
    public static void openPost(Context context, String postId) {
        ActivityNavigator.navigate(context, ActivityNavigator.ActivityDestination.ViewPostFull,
                BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId).build());
    }
}
