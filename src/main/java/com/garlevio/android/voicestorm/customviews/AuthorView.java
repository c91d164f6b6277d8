/*
 * Shows the author line of a post, built by PostHelper, only for a social post that has an author.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.dsapi.v1.type.DsApiPost;

/** The author of a social post as its network names them; other posts show none. */
public class AuthorView extends AppCompatTextView {
    public AuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(DsApiPost post) {
        // If either condition fails the view is hidden with GONE, so it takes no space in the
        // layout.
        if (post.isSocialPost && post.author != null) {
            setText(PostHelper.buildAuthorText(getContext(), post));
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
