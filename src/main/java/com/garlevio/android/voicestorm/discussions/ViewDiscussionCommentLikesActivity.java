/*
 * Hosts ViewDiscussionLikesFragment for one comment: launch copies the caller's extras into a new
 * intent for this activity, and onCreate hands those extras to the fragment with the like button
 * hidden.
 */
package com.garlevio.android.voicestorm.discussions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;

/** The users who liked one comment (extras PostId, CurrentCommentId and ParentCommentId). */
public class ViewDiscussionCommentLikesActivity extends BaseActivity {

  /** Opens the likes of the comment the intent's extras name. */
  public static void launch(Context context, Intent intent) {
    // putExtras(Intent) copies only the given intent's extras, not its action or target component.
    context.startActivity(new Intent(context, ViewDiscussionCommentLikesActivity.class).putExtras(intent));
  }

  @Override
  protected int getTitleResId() {
    return R.string.title_activity_discussion_comment_likes;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Setup stops here when the launch state says the activity is closing.
    if (getLaunchState().shouldExit()) {
      return;
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getLayoutInflater().inflate(R.layout.activity_discussion_comment_likes, activityBinding.contentContainer);
    finishSetup();
    // Added only on first creation; after recreation the fragment manager restores the fragment,
    // so adding again would stack a second copy.
    if (savedInstanceState == null) {
      // the post's like button is not for the likes of a comment
      Bundle args = new Bundle(getIntent().getExtras());
      args.putInt(ViewDiscussionLikesFragment.BUNDLE_USER_LIKE_BTN_VISIBILITY, View.GONE);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.discussion_comment_likes_container, ViewDiscussionLikesFragment.newInstance(args))
          .commit();
    }
  }
}
