/*
 * Inflates the broadcast detail layout into this vertical LinearLayout and keeps its child views.
 * bind fills them from an ArticleBroadcast and PostDisplayOptions and ends by choosing the
 * call-to-action button. The post area, documents and reactions are shown only for a
 * PostArticleBroadcast. All three click sources forward to one BroadcastDetailListener: the post
 * or its media, a reaction, and the action button. Each passes this view rather than the tapped
 * child, so the listener can read the view's tag. A tap before a listener is set does nothing.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.broadcast.ArticleBroadcast;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.android.voicestorm.viewpost.PostDisplayOptions;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * One broadcast in full: its headline (with the priority icon), message, media, the post it carries
 * (text, link, documents, reactions) and its call to action (acknowledge, take the survey, view the
 * post). The listener gets this view, whose tag the screen sets to the broadcast shown.
 */
public class BroadcastDetailView extends LinearLayout {
    public interface BroadcastDetailListener {
        /** The call to action was tapped. */
        void onBroadcastViewClicked(View view);

        /** The post (its media or text) was tapped. */
        void onPostClicked(View view);

        /** A reaction of the post's network was picked. */
        void onReactionSelected(View view, DsApiEnums.ProviderReactionTypeEnum reactionType);
    }

    private final TextView titleView;
    private final TextView descriptionView;
    private final MediaView mediaView;
    private final View postView;
    private final TextView bodyView;
    private final TextView linkView;
    private final DocumentsView documentsView;
    private final SocialReactionsView reactionsView;
    private final Button actionButton;
    private BroadcastDetailListener listener;
    private long broadcastId;

    public BroadcastDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_broadcast_detail, this);
        titleView = findViewById(R.id.broadcast_detail_title);
        descriptionView = findViewById(R.id.broadcast_detail_description);
        mediaView = findViewById(R.id.broadcast_attachment_media);
        postView = findViewById(R.id.broadcast_detail_post);
        bodyView = findViewById(R.id.broadcast_detail_post_body);
        linkView = findViewById(R.id.broadcast_detail_post_link);
        documentsView = findViewById(R.id.broadcast_detail_documents);
        reactionsView = findViewById(R.id.broadcast_detail_reactions);
        actionButton = findViewById(R.id.broadcast_detail_action);
        // The post text area and the media share one listener, so a tap on either reports
        // onPostClicked.
        OnClickListener postClick = v -> {
            if (listener != null) {
                listener.onPostClicked(this);
            }
        };
        postView.setOnClickListener(postClick);
        mediaView.setOnClickListener(postClick);
        reactionsView.setOnClickReactionListener((v, reactionType) -> {
            if (listener != null) {
                listener.onReactionSelected(this, reactionType);
            }
        });
        actionButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBroadcastViewClicked(this);
            }
        });
    }

    /**
     * Shows the broadcast: the headline is the options' text layout where there is one (the post's
     * title for a post broadcast without headline), the media the options' or else the broadcast's image.
     */
    public void bind(ArticleBroadcast broadcast, PostDisplayOptions options) {
        // The text from the options' text layout wins over the broadcast's title.
        titleView.setText(options.textLayout != null ? options.textLayout.getText() : broadcast.getTitle());
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                DisplayUtils.getPriorityIcon(getContext(), broadcast.getPriority()), null, null, null);
        ViewUtils.setTextAndVisibility(descriptionView, broadcast.getDescription());
        // The options' own image or video is kept. Only when it has neither is an image looked up
        // from the broadcast's images for options.width.
        if (!options.hasImage() && !options.isVideo()) {
            options.imageInfo = ApiResponses.findImage(broadcast.getImages(), options.width);
        }
        mediaView.bind(options);
        // Only a PostArticleBroadcast carries a post. Every other broadcast gets null, which hides
        // the post area, clears the documents and hides the reactions.
        DsApiPost post = broadcast instanceof ArticleBroadcast.PostArticleBroadcast
                ? ((ArticleBroadcast.PostArticleBroadcast) broadcast).getPost() : null;
        postView.setVisibility(post != null ? VISIBLE : GONE);
        // Body and link are shown or hidden by their own text, whether or not a post is present.
        ViewUtils.setTextAndVisibility(bodyView, broadcast.getBody());
        ViewUtils.setTextAndVisibility(linkView, DisplayUtils.formatPermalink(broadcast.getLink()));
        documentsView.setDocuments(post != null ? post.documents : null);
        if (post != null) {
            // Without a post the reactions are hidden here; with one, only reactionsView.bind is
            // called.
            reactionsView.bind(post);
        } else {
            reactionsView.setVisibility(GONE);
        }
        setCallToActionButton(broadcast);
    }

    /**
     * The call to action as the broadcast's state has it: take the survey (a finished survey shows it
     * is completed, disabled), acknowledge, or view the post; none for an article asking nothing.
     */
    public void setCallToActionButton(ArticleBroadcast broadcast) {
        // finished needs a Model with a survey whose status is Finished.
        boolean finished = broadcast instanceof ArticleBroadcast.Model && ((ArticleBroadcast.Model) broadcast).getSurvey() != null
                && ((ArticleBroadcast.Model) broadcast).getSurvey().status == DsApiEnums.SurveyStatusEnum.Finished;
        // The checks run in order: a finished survey, any Model, acknowledgement required, then a
        // post broadcast, so the first match wins. A PostArticleBroadcast that needs
        // acknowledgement shows Acknowledge, not View post. 0 means no button.
        int action = finished ? R.string.broadcast_detail_survey_finished
                : broadcast instanceof ArticleBroadcast.Model ? R.string.broadcast_detail_take_survey
                : broadcast.requiresAcknowledgement() ? R.string.broadcast_detail_acknowledge
                : broadcast instanceof ArticleBroadcast.PostArticleBroadcast ? R.string.broadcast_detail_view_post : 0;
        actionButton.setVisibility(action != 0 ? VISIBLE : GONE);
        // The button is enabled on every call unless the survey is finished, which undoes an
        // earlier setAcknowledgeButtonEnabled(false).
        actionButton.setEnabled(!finished);
        if (action != 0) {
            // setText is skipped for 0, which names no string resource.
            actionButton.setText(action);
        }
    }

    /** The broadcast the view shows, read from the screen's ActivityId extra (0 for none); kept with the view. */
    public void setBroadcastId(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDocumentEventListener(DocumentsView.DocumentListener listener) {
        documentsView.setEventListener(listener);
    }

    public void setEventListener(BroadcastDetailListener listener) {
        this.listener = listener;
    }

    public void setAcknowledgeButtonEnabled(boolean enabled) {
        // Acts on the single action button, so it affects whichever action is showing.
        actionButton.setEnabled(enabled);
    }
}
