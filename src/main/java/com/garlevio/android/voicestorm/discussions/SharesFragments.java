/*
 * Shows a share button and a line saying how often the user has shared the post named by the
 * PostId argument. The count is read from ContentCache in onResume, so it is read again whenever
 * the screen comes back, such as after returning from the share screen; the button passes the same
 * argument bundle to the share intent.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.dsapi.v1.type.DsApiPost;

/** The Shares tab of a discussion: how often the user has shared the post, and a way to share it. */
public class SharesFragments extends BaseScreenFragment {

  public static SharesFragments newInstance(Bundle args) {
    SharesFragments fragment = new SharesFragments();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_view_discussion_shares, container, false);
    view.findViewById(R.id.discussion_shares_button).setOnClickListener(v ->
        startActivity(ActivityNavigator.createShareIntent(getContext(), getArgs())));
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    DsApiPost post = ContentCache.getPost(getArgs().getString("com.garlevio.android.voicestorm.PostId"));
    // A post missing from the cache, or one without share info, counts as 0 and shows the "none"
    // text; a count of 3 picks the plural form for 3 and fills it with 3.
    int shares = post == null || post.userShareInfo == null ? 0 : post.userShareInfo.shareCount;
    ((TextView) getView().findViewById(R.id.discussion_shares_text)).setText(shares > 0
        ? getResources().getQuantityString(R.plurals.discussion_shares_mine, shares, shares)
        : getString(R.string.discussion_shares_none));
  }
}
