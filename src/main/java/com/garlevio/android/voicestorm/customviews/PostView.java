/*
 * Binds one DsApiPost into a post card whose child views come from an inflated XML layout.
 * onFinishInflate looks up the children by id and saves the original layout params of those it
 * repositions later. Many children are optional and stay null when a layout lacks them. bind runs
 * a fixed series of setters that fill text, visibility and listeners, then picks the image, video
 * or gallery to show through the reused imageInfoHolder. It then rebuilds the points banner, inner
 * container, media and title positions from the saved params, based on what ended up visible. Most
 * child clicks reach onClick, which forwards to ViewCallback or opens the creator's profile;
 * reaction clicks go to ShareCallback. applySearchHighlights spans the text bind has set, so it
 * needs to run after bind.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.FullScreenController;
import com.garlevio.android.voicestorm.PostDisplayHelper;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.channel.ChannelUtils;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.android.voicestorm.feed.ShareView;
import com.garlevio.android.voicestorm.viewpost.MediaHandler;
import com.garlevio.android.voicestorm.viewpost.PostDisplayOptions;
import com.garlevio.android.voicestorm.util.DateFormatter;
import com.garlevio.android.voicestorm.util.DisplayUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiMatchRange;
import com.garlevio.dsapi.v1.type.DsApiMatchRegion;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * View for Posts
 */
public class PostView extends RelativeLayout
        implements View.OnClickListener, View.OnLongClickListener, SocialReactionsView.OnReactionClickListener {
    /**
     * Receiver for post-level gestures: onClick calls onPostClicked for most child ids, and the
     * long-press listener that bind puts on the categories view calls onPostLongClicked with the
     * post bound at that time.
     */
    public interface ViewCallback {
        void onLinkClicked(String linkUrl);

        void onPostClicked(PostView postView);

        void onPostLongClicked(PostView postView, DsApiPost post);
    }

    /**
     * Receives reaction taps relayed by onReactionClick, with this PostView passed as the view.
     */
    public interface ShareCallback {
        void onReaction(View view, DsApiEnums.ProviderReactionTypeEnum reactionType);
    }

    /**
     * Read once in onFinishInflate from bg_post_social_content; updateInnerBackground paints it
     * behind social and live-stream posts.
     */
    private int backgroundColor;
    /**
     * Set at the end of bind from creatorInfo.userId, or 0 when the post has no creator info;
     * onClick treats 0 as no profile to open.
     */
    private long creatorUserId;
    /**
     * Created once in onFinishInflate and reused for every bind: reset, filled with a single
     * image/media or a gallery, passed to mediaView.bind, then queried for hasImage, isVideo and
     * mediaHeight when laying out the card.
     */
    public PostDisplayOptions imageInfoHolder;

    protected ShareCallback shareCallback;
    protected ViewCallback viewCallback;
    protected View menuView;
    @Nullable
    protected View bookmarkView;
    @Nullable
    protected ImageView pinnedView;
    protected ViewGroup upperViewContainer;

    protected @Nullable
    CreatorView creatorView;
    protected @Nullable
    NoteView noteView;
    protected AuthorView authorView;
    protected LinearLayout menuLayout;
    protected ViewGroup innerViewContainer;
    /**
     * Original inner container params from inflation; updateInnerLayout copies or restores them on
     * each bind so a BELOW rule from an earlier post does not stick.
     */
    private ViewGroup.LayoutParams innerLayoutParams;
    protected TextView titleView;
    /**
     * Original title params; updateTitleLayout copies them to add an end margin or restores them
     * unchanged.
     */
    private RelativeLayout.LayoutParams titleLayoutParams;
    public @Nullable
    MediaView mediaView;
    /**
     * Original media params; updateMediaLayout starts from a copy of these on every bind, so
     * margins and video height from an earlier post are undone.
     */
    private @Nullable
    RelativeLayout.LayoutParams mediaLayoutParams;
    private @Nullable
    ViewGroup lowerViewContainer;
    protected @Nullable
    TextView pointsBanner;
    /**
     * Original points banner params, passed to applyTextStyle as the base for its copies.
     */
    private @Nullable
    RelativeLayout.LayoutParams pointsLayoutParams;
    protected @Nullable
    TextView streamBanner;
    protected @Nullable
    TextView titleAltView;
    protected @Nullable
    TextView subtitleView, bylineView, bodyView;
    private SocialReactionsView reactionsView;
    protected @Nullable
    TextView permalinkView;
    protected @Nullable
    TextView viewCountView;
    protected @Nullable
    View permalinkViewCountContainer;
    protected @Nullable
    LinearLayout scheduledDateView;
    protected @Nullable
    DsTextView scheduledMonthView, scheduledDayView;
    protected @Nullable
    DsTextView liveStreamBadge;
    protected @Nullable
    DsButton watchLiveButton;
    protected @Nullable
    DocumentsView documentsView;
    protected QuickPollView quickPollView;
    protected TextView categoriesView;
    protected ImageButton lockButton;
    protected TextView publishDateView;
    protected @Nullable
    TextView userShareCountView;
    protected DiscussionHeaderView discussionHeaderView;
    protected @Nullable
    ShareView shareView;
    /**
     * Length caps applied through setTextWithFilters: 300 characters for descriptions, 280 for
     * social titles, 80 for short titles. noFilters is an empty array installed at the start of
     * setTextWithFilters calls to drop any cap an earlier bind left on a view.
     */
    InputFilter[] longDescriptionFilters = new InputFilter[]{new ViewUtils.MaxLengthFilter(300)};
    InputFilter[] titleFilters = new InputFilter[]{new ViewUtils.MaxLengthFilter(280)};
    InputFilter[] shortFilters = new InputFilter[]{new ViewUtils.MaxLengthFilter(80)};
    InputFilter[] noFilters = new InputFilter[0];
    public PostView(Context context) {
        this(context, null);
    }
    /**
     * Child views are looked up in onFinishInflate, not here, so every view field is null until
     * inflation finishes.
     */
    public PostView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Styles a banner over, under or without media. hasMedia wins over isImage for colours and
     * over hasNoTopMargin for placement. When banner is not null, layoutParams must not be null. The
     * passed params are never modified, so later binds start from the original.
     */
    public static void applyTextStyle(final Context context, final TextView banner, RelativeLayout.LayoutParams layoutParams, boolean hasNoTopMargin, boolean isImage, boolean hasMedia) {
        if (banner == null) {
            return;
        }
        // Colour choice: media gets a bottom-border background with black text, an image alone
        // gets a translucent background with white text, and neither clears the background.
        if (hasMedia) {
            banner.setBackgroundResource(R.drawable.bg_bottom_border);
            banner.setTextColor(ContextCompat.getColor(context, R.color.primary_black));
        } else if (isImage) {
            banner.setBackgroundColor(ContextCompat.getColor(context, R.color.translucent_bg));
            banner.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            banner.setBackground(null);
            banner.setTextColor(ContextCompat.getColor(context, R.color.primary_black));
        }
        // With media the copy drops ALIGN_BOTTOM and is placed BELOW the media container with no
        // top margin, moving the banner from over the image to under the media; copyRules carries
        // the other positioning rules onto the copy.
        if (hasMedia) {
            RelativeLayout.LayoutParams lpCopy = new RelativeLayout.LayoutParams(layoutParams);
            ViewUtils.copyRules(layoutParams, lpCopy);
            lpCopy.removeRule(RelativeLayout.ALIGN_BOTTOM);
            lpCopy.addRule(RelativeLayout.BELOW, R.id.post_media_container);
            lpCopy.topMargin = 0;
            banner.setLayoutParams(lpCopy);
        } else if (hasNoTopMargin) {
            RelativeLayout.LayoutParams lpCopy = new RelativeLayout.LayoutParams(layoutParams);
            ViewUtils.copyRules(layoutParams, lpCopy);
            lpCopy.topMargin = 0;
            banner.setLayoutParams(lpCopy);
        } else {
            // Setting the original params undoes any copy installed by an earlier bind.
            banner.setLayoutParams(layoutParams);
        }
    }
    /**
     * Acts only when both the menu and bookmark views exist. A video post with no visible upper
     * content gets a copy of the original params placed below the menu layout; every other case
     * restores the original params.
     */
    private void updateInnerLayout(boolean hasNoContent, boolean isVideo) {
        if ((menuView == null) || (bookmarkView == null)) {
            return;
        }
        if (isVideo && hasNoContent) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(innerLayoutParams);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.menu_layout);
            innerViewContainer.setLayoutParams(layoutParams);
        } else {
            innerViewContainer.setLayoutParams(innerLayoutParams);
        }
    }
    /**
     * Reads links.get(0) without checks, so a caller must first confirm hasLinks;
     * setTitleAndDescription calls it only inside its hasLinks branch.
     */
    public static String getFirstLinkTitle(DsApiPost post) {
        return post.links.get(0).title;
    }
    /**
     * True only for a non-null list with at least one link.
     */
    public static boolean hasLinks(DsApiPost post) {
        return ((post.links != null) && (post.links.size() > 0));
    }
    private void setAuthorView(DsApiPost post) {
        if (authorView != null) {
            authorView.bind(post);
        }
    }
    /**
     * The byline is hidden when its type is Hidden, the post is social, or the author or author
     * name is missing or empty. Otherwise the name is cut to 35 characters and put into
     * post_byline_by; for example, a 40-character name keeps its first 35.
     */
    private void setByline(DsApiPost post) {
        if (bylineView == null) {
            return;
        }

        boolean isBylineEmpty = (post.getPostBylineType() == DsApiEnums.ArticleBylineTypeEnum.Hidden) || post.isSocialPost
                || (post.author == null) || (TextUtils.isEmpty(post.author.author));
        if (isBylineEmpty) {
            bylineView.setVisibility(View.GONE);
        } else {
            String author = truncateText(post.author.author, 35);
            ViewUtils.setTextAndVisibility(bylineView, getResources().getString(R.string.post_byline_by, author));
        }
    }
    /**
     * Text depends on the category count. With one category it shows the name cut to 35
     * characters. With two it shows both names cut to 20 each, joined by ", ". With three or more
     * it shows the first name cut to 35 plus ", +" and the count of the rest; for example, four
     * categories give "<first>, +3".
     */
    private void setCategories(DsApiPost post) {
        if (categoriesView == null) {
            return;
        }
        if ((post.categories == null) || (post.categories.size() == 0)) {
            categoriesView.setVisibility(View.GONE);
        } else {
            String text = post.categories.get(0).name;
            int categoryCount = post.categories.size();
            switch (categoryCount) {
                case 2:
                    text = truncateText(text, 20) + ", " + truncateText(post.categories.get(1).name, 20);
                    break;
                case 1:
                    text = truncateText(text, 35);
                    break;
                default:
                    text = truncateText(text, 35) + ", +" + (post.categories.size() - 1);
                    break;
            }
            categoriesView.setVisibility(View.VISIBLE);
            categoriesView.setText(text);
        }
    }
    /**
     * The date is cleared on every bind. The view is shown with the creator overview only when
     * creatorInfo is present.
     */
    private void setCreatorView(DsApiPost cachedPostItem) {
        if (creatorView == null) {
            return;
        }
        creatorView.setDate(null);
        if (cachedPostItem.creatorInfo != null) {
            creatorView.setUserOverview(cachedPostItem.creatorInfo);
            creatorView.setVisibility(View.VISIBLE);
        } else {
            creatorView.setVisibility(View.GONE);
        }
    }
    /**
     * In OpenExternally mode every document is listed (for example, 5 documents gives a limit of
     * 5, and a null list falls back to 2). Every other mode caps the list at 2.
     */
    private void setDocumentsView(DsApiPost post) {
        if (documentsView != null) {
            if (post.getDisplayMode() == DsApiEnums.DisplayModeEnum.OpenExternally) {
                documentsView.setMaxDocumentsToShow(post.documents != null ? post.documents.size() : 2);
            } else {
                documentsView.setMaxDocumentsToShow(2);
            }
            documentsView.setDocuments(post.documents);
        }
    }
    /**
     * The lock is visible only for posts that are neither sharable nor social.
     */
    private void setLockIcon(DsApiPost post) {
        if (lockButton != null) {
            int visibility = (post.sharable || post.isSocialPost) ? View.GONE : View.VISIBLE;
            lockButton.setVisibility(visibility);
        }
    }
    /**
     * isInApp drives the permalink and the shared container. The view count is passed true, so its
     * own visibility depends only on viewedCount; updateVisibilityForType later sets it again in
     * bind.
     */
    private void setPermalinkAndViewCount(DsApiPost post) {
        boolean showViewCount = PostHelper.isInApp(post.provider);
        setPermalink(post, showViewCount);
        setViewCountText(post, true);
        if (permalinkViewCountContainer != null) {
            permalinkViewCountContainer.setVisibility(showViewCount ? View.VISIBLE : View.GONE);
        }
    }
    private void setPin(DsApiPost post) {
        if (pinnedView != null) {
            int visibility = post.pinned ? View.VISIBLE : View.GONE;
            pinnedView.setVisibility(visibility);
        }
    }
    /**
     * Social posts show their startDate and all others their publishDate, formatted by
     * DateFormatter from epoch milliseconds.
     */
    private void setPublishDate(DsApiPost post) {
        if (publishDateView != null) {
            Date date = post.isSocialPost ? post.startDate : post.publishDate;
            String dateString = DateFormatter.formatDate(getContext(), date.getTime());
            publishDateView.setText(dateString);
        }
    }
    private void setQuickPollView(DsApiPost post) {
        if (quickPollView != null) {
            quickPollView.bind(post);
        }
    }
    /**
     * Skips when either month or day view is missing. Otherwise the formatted event start is split
     * on spaces: token 0 goes to the month view, tinted with the accent colour, and token 1 to the
     * day view, so the formatted string needs at least two tokens.
     */
    private void setScheduledDate(DsApiPost post) {
        if ((scheduledMonthView == null) || (scheduledDayView == null)) {
            return;
        }
        if ((post == null) || (post.eventStartDate == null)) {
            scheduledDateView.setVisibility(View.GONE);
        } else {
            String date = DateFormatter.EventTimeFormatter.format(getContext(), post.eventStartDate);
            String dateSplit[] = date.split(" ");
            ViewUtils.setTextAndVisibility(scheduledMonthView, dateSplit[0]);
            scheduledMonthView.setTextColor(VoiceStormApp.getAccentColor());
            ViewUtils.setTextAndVisibility(scheduledDayView, dateSplit[1]);
            scheduledDateView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A single isShareAllowed decision drives both the share count and the points banner text.
     */
    private void setShareInfo(DsApiPost post) {
        boolean showShares = PostHelper.isShareAllowed(post);
        setUserShareCount(post, showShares);
        setSharePointsText(post, showShares);
    }
    /**
     * The subtitle and its click listener are set only when tagLine has text; otherwise text,
     * listener and visibility are cleared, so a reused view does not keep the previous post's
     * subtitle.
     */
    private void setSubTitle(DsApiPost post) {
        if (subtitleView != null) {
            if (!TextUtils.isEmpty(post.tagLine)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(post.tagLine);
                subtitleView.setOnClickListener(PostView.this);
            } else {
                subtitleView.setText(null);
                subtitleView.setOnClickListener(null);
                subtitleView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * First clears the text of the title, alt title and body and removes their caps, so any view a
     * branch below leaves untouched ends up empty and is hidden in the final pass. For example, a
     * non-in-app post whose provider has no case here shows none of the three.
     */
    private void setTitleAndDescription(DsApiPost post) {
        setTextWithFilters(titleView, noFilters, null);
        setTextWithFilters(titleAltView, noFilters, null);
        setTextWithFilters(bodyView, noFilters, null);
        DsApiEnums.ChannelTypeEnum socialChannel = DsApiEnums.ChannelTypeEnum.None;
        // valueOf throws IllegalArgumentException for provider names that are not enum constants;
        // socialChannel then stays None, which matches no case in either switch.
        try {
            socialChannel = DsApiEnums.ChannelTypeEnum.valueOf(PostHelper.resolveProviderName(post.provider));
        } catch (IllegalArgumentException e) {
            // eat it and display as non-social
        }

        // Social posts with links: Facebook and LinkedIn put the post title in the alt view (280
        // cap) and the first link's title in the main title (80 cap). Without an alt view they put
        // the post title in the main title with null filters, so the cleared, uncapped state
        // stays.
        if (!PostHelper.isInApp(post.provider)) {
            if (PostView.hasLinks(post)) {
                switch (socialChannel) {
                    case Facebook:
                    case LinkedIn:
                        if (titleAltView != null) {
                            titleAltView.setFilters(titleFilters);
                            titleAltView.setText(post.title);
                            setTextWithFilters(titleView, shortFilters, getFirstLinkTitle(post));
                        } else {
                            setTextWithFilters(titleView, null, post.title);
                        }
                        break;
                    // Twitter appends the first link's URL unless the title already contains it;
                    // for example, title "Read this" and URL U become "Read this U", capped at 280
                    // characters.
                    case Twitter:
                        String title = post.title;
                        String cleanLinkUrl = post.links.get(0).url;
                        if (!title.contains(cleanLinkUrl)) {
                            title += " " + cleanLinkUrl;
                        }
                        setTextWithFilters(titleView, titleFilters, title);
                        break;
                    case Instagram:
                        setTextWithFilters(titleView, titleFilters, post.title);
                        break;
                }
            } else {
                // Social posts without links: the listed channels show only the title, capped at
                // 280. YouTube shows an 80-character title and a 300-character description.
                switch (socialChannel) {
                    case Instagram:
                    case InstagramBusiness:
                    case Facebook:
                    case LinkedIn:
                    case Twitter:
                        setTextWithFilters(titleView, titleFilters, post.title);
                        break;
                    case YouTube:
                        setTextWithFilters(titleView, shortFilters, post.title);
                        setTextWithFilters(bodyView, longDescriptionFilters, post.description);
                        break;
                }
            }
        } else {
            // standard post, no social
            setTextWithFilters(titleView, shortFilters, post.title);
            // The title is set for in-app posts with an 80-character cap, and the body with a
            // 300-character cap when it exists.
            if (bodyView != null) {
                setTextWithFilters(bodyView, longDescriptionFilters, post.description);
            }
        }

        // Visibility pass over the text as stored after the caps were applied. The title hides
        // when empty or, for social posts, when DisplayUtils.areEqual finds it equal to the body
        // text; alt title and body hide when empty. All three route clicks to onClick, whose
        // default case calls onPostClicked.
        boolean hideTitle = false, hideTitleAlt = false, hideBody = false;
        if (titleView != null) {
            String newTitle = titleView.getText().toString();
            boolean emptyTitle = TextUtils.isEmpty(newTitle);
            if (emptyTitle) {
                hideTitle = true;
            } else {
                if (post.isSocialPost) {
                    // check if title = body, and hide title
                    CharSequence bodyText = bodyView != null ? bodyView.getText() : null;
                    hideTitle = DisplayUtils.areEqual(titleView.getText(), bodyText);
                }
            }
            titleView.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
            titleView.setOnClickListener(this);
        }
        if (titleAltView != null) {
            hideTitleAlt = TextUtils.isEmpty(titleAltView.getText());
            titleAltView.setVisibility(hideTitleAlt ? View.GONE : View.VISIBLE);
            titleAltView.setOnClickListener(this);
        }
        if (bodyView != null) {
            hideBody = TextUtils.isEmpty(bodyView.getText());
            bodyView.setVisibility(hideBody ? View.GONE : View.VISIBLE);
            bodyView.setOnClickListener(this);
        }
    }
    public DiscussionHeaderView getDicussionHeaderView() {
        return discussionHeaderView;
    }
    /**
     * True when the upper container has no visible child and neither the author view nor the alt
     * title is visible; a missing view counts as not visible. bind uses it for the banner margin,
     * the inner container position and the media top margin.
     */
    private boolean hasNoVisibleContent() {
        return ((upperViewContainer == null) || (!ViewUtils.hasVisibleChildren(upperViewContainer)))
                && ((authorView == null) || (authorView.getVisibility() != View.VISIBLE))
                && ((titleAltView == null) || (titleAltView.getVisibility() != View.VISIBLE));
    }
    /**
     * Same test as hasNoVisibleContent, plus the media view must not be visible; bind uses it to
     * decide whether the title needs an end margin.
     */
    private boolean hasNoVisibleMedia() {
        return ((upperViewContainer == null) || (!ViewUtils.hasVisibleChildren(upperViewContainer)))
                && ((authorView == null) || (authorView.getVisibility() != View.VISIBLE))
                && ((titleAltView == null) || (titleAltView.getVisibility() != View.VISIBLE))
                && ((mediaView == null) || (mediaView.getVisibility() != View.VISIBLE));
    }
    /**
     * The creator view opens the creator's profile when creatorUserId is non-zero and otherwise
     * falls back to onPostClicked. Native video clicks do nothing here. Every other id, including
     * the lock, subtitle and watch-live button, ends in onPostClicked when a callback is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_creator_view:
                if (creatorUserId != 0) {
                    ActivityNavigator.openUserProfile(getContext(), creatorUserId);
                } else if (viewCallback != null) {
                    viewCallback.onPostClicked(this);
                }
                break;
            case R.id.post_inner_view_container:
            case R.id.post_publish_date:
                if (viewCallback != null) {
                    viewCallback.onPostClicked(this);
                }
                break;
            case R.id.post_permalink:
            case R.id.post_view_now:
                if (viewCallback != null) {
                    viewCallback.onPostClicked(this);
                }
                break;
            case R.id.view_media_image:
                if (viewCallback != null) {
                    viewCallback.onPostClicked(this);
                }
                break;
            case R.id.view_media_native_video:
                break; // ignore
            default:
                if (viewCallback != null) {
                    viewCallback.onPostClicked(this);
                }
                break;
        }
    }

    @Override
    protected void onDisplayHint(int visibility) {
        super.onDisplayHint(visibility);
    }

    /**
     * Views that are null-checked here may be missing from a given layout. innerViewContainer and
     * titleView are used directly, so every layout must contain them. The layout params are read
     * here, before any bind changes them, and later serve as the originals to copy from.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = findViewById(R.id.menu_post);
        bookmarkView = findViewById(R.id.bookmark_post);
        innerViewContainer = findViewById(R.id.post_inner_view_container);
        innerViewContainer.setOnClickListener(this);
        menuLayout = findViewById(R.id.menu_layout);
        lowerViewContainer = findViewById(R.id.post_lower_view_container);
        pinnedView = findViewById(R.id.post_pinned);
        creatorView = findViewById(R.id.post_creator_view);
        if (creatorView != null) {
            creatorView.setOnClickListener(this);
        }
        upperViewContainer = findViewById(R.id.post_upper_view_container);
        innerLayoutParams = innerViewContainer.getLayoutParams();
        titleView = findViewById(R.id.post_title);
        titleAltView = findViewById(R.id.post_title_alt);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        if (titleAltView != null) {
            titleAltView.setEllipsize(TextUtils.TruncateAt.END);
        }
        titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        subtitleView = findViewById(R.id.post_subtitle);
        bylineView = findViewById(R.id.post_author);
        bodyView = findViewById(R.id.post_body);
        mediaView = findViewById(R.id.post_media_container);
        if (mediaView != null) {
            mediaView.setOnClickListener(this);
            mediaView.setOnLongClickListener(this);
            mediaLayoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        }
        noteView = findViewById(R.id.note_view);
        authorView = findViewById(R.id.post_author_view);
        scheduledDateView = findViewById(R.id.livestream_scheduled_date);
        scheduledMonthView = findViewById(R.id.livestream_scheduled_month);
        scheduledDayView = findViewById(R.id.livestream_scheduled_day);
        liveStreamBadge = findViewById(R.id.live_stream_badge);
        watchLiveButton = findViewById(R.id.post_view_watch_live_button);
        if (watchLiveButton != null) {
            watchLiveButton.setOnClickListener(this);
        }
        quickPollView = findViewById(R.id.post_quick_poll);
        documentsView = findViewById(R.id.documents_view);
        permalinkView = findViewById(R.id.post_permalink);
        if (permalinkView != null) {
            permalinkView.setTextColor(ViewUtils.getLinkColor(this));
            permalinkView.setOnClickListener(this);
        }
        categoriesView = findViewById(R.id.post_categories);
        viewCountView = findViewById(R.id.post_view_count);
        permalinkViewCountContainer = findViewById(R.id.post_permalink_view_count_container);
        publishDateView = findViewById(R.id.post_publish_date);
        if (publishDateView != null) {
            publishDateView.setOnClickListener(this);
        }
        pointsBanner = findViewById(R.id.post_points_banner);
        if (pointsBanner != null) {
            pointsLayoutParams = (RelativeLayout.LayoutParams) pointsBanner.getLayoutParams();
        }
        streamBanner = findViewById(R.id.post_stream_banner);
        userShareCountView = findViewById(R.id.post_user_share_count);
        lockButton = findViewById(R.id.post_lock);
        if (lockButton != null) {
            lockButton.setOnClickListener(this);
        }
        reactionsView = findViewById(R.id.social_reactions_view);
        discussionHeaderView = findViewById(R.id.post_discussion_header_view);
        shareView = findViewById(R.id.post_share_view);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.bg_post_social_content);
        imageInfoHolder = new PostDisplayOptions(null, null, null);
    }
    /**
     * A long press on the media image toggles the points banner, but only if the banner has text.
     * The event is consumed (true) either way for that id, and every other view returns false.
     */
    @Override
    public boolean onLongClick(View view) {
        if (R.id.view_media_image == view.getId()) {
            if ((pointsBanner != null) && (!TextUtils.isEmpty(pointsBanner.getText()))) {
                pointsBanner.setVisibility(pointsBanner.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
            return true;
        }
        return false;
    }
    /**
     * Accent colour when the user has bookmarked the post, secondary gray otherwise. The bookmark
     * view is tinted as an ImageView.
     */
    public void setBookmarkTint(DsApiPost post) {
        final int tintColor = post.isBookmarkedByUser
                ? VoiceStormApp.getAccentColor() : ContextCompat.getColor(getContext(), R.color.secondary_gray);
        if (bookmarkView != null) {
            ((ImageView) bookmarkView).setColorFilter(tintColor);
        }
    }
    public void setDiscussionCallback(DiscussionHeaderView.Callback discussionCallback) {
        if (discussionHeaderView != null) {
            discussionHeaderView.setCallback(discussionCallback);
        }
    }
    public void setDiscussionHeaderView(@NonNull DsApiPost post) {
        if (discussionHeaderView != null) {
            discussionHeaderView.bind(post);
        }
    }
    public void setDocumentEventListener(DocumentsView.DocumentListener documentListener) {
        if (documentsView != null) {
            documentsView.setEventListener(documentListener);
        }
    }
    public void setFullScreenListener(FullScreenController.Listener webViewFullScreenListener) {
        if (mediaView != null) {
            mediaView.setFullScreenListener(webViewFullScreenListener);
        }
    }
    /**
     * The stream banner and badge take their text from PostHelper, and the badge is coloured to
     * match. The watch-live button is given its label, then its visibility is forced to VISIBLE
     * only while the stream state is Running.
     */
    public void setLiveStreamState(DsApiPost post) {
        String text = PostHelper.getLiveStreamInfo(getContext(), post);
        ViewUtils.setTextAndVisibility(streamBanner, text);
        ViewUtils.setTextAndVisibility(liveStreamBadge, PostHelper.getLiveStreamBadge(getContext(), post));
        if (liveStreamBadge != null) {
            liveStreamBadge.setBackgroundColor(PostHelper.getLiveStreamColor(getContext(), post));
        }
        ViewUtils.setTextAndVisibility(watchLiveButton, getContext().getString(R.string.watch_live_button));
        if (watchLiveButton != null) {
            watchLiveButton.setVisibility(
                    post.getLiveStreamState() == DsApiEnums.LiveStreamStateEnum.Running ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * The note view shows creatorComments when they have text and hides otherwise.
     */
    protected void setNotes(DsApiPost post) {
        if (noteView == null) {
            return;
        }
        if (!TextUtils.isEmpty(post.creatorComments)) {
            noteView.setNotes(post.creatorComments);
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }
    }
    public void setQuickPollCallback(QuickPollView.QuickPollListener pollCallback) {
        if (quickPollView != null) {
            quickPollView.setListener(pollCallback);
        }
    }
    /**
     * Rebinds only the poll view from the given post, without the rest of bind.
     */
    public void setQuickPollResults(DsApiPost post) {
        if (quickPollView != null) {
            quickPollView.bind(post);
        }
    }
    /**
     * Registering this view as the listener routes reaction taps through onReactionClick to
     * ShareCallback.
     */
    public void setReactions(DsApiPost post) {
        if (reactionsView != null) {
            reactionsView.bind(post);
            reactionsView.setOnClickReactionListener(this);
        }
    }
    /**
     * Stores the reaction callback used by onReactionClick; the overload taking ShareView.Callback
     * instead hands its callback to the share view.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }
    public void setShareView(@NonNull DsApiPost post) {
        if (shareView != null) {
            shareView.bind(post);
        }
    }
    /**
     * Gives the post view and its discussion header, share and documents views the same tag
     * object.
     */
    public void setTagToThisAndChildViews(Object tag) {
        setTag(tag);
        discussionHeaderView.setTag(tag);
        if (shareView != null) {
            shareView.setTag(tag);
        }
        if (documentsView != null) {
            documentsView.setTag(tag);
        }
    }
    /**
     * A null callback removes the inner container's listener and makes it non-clickable. A
     * non-null one reattaches this view as its listener.
     */
    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
        if (viewCallback != null) {
            innerViewContainer.setOnClickListener(this);
        } else {
            innerViewContainer.setOnClickListener(null);
            innerViewContainer.setClickable(false);
        }
    }
    public void setShareCallback(ShareView.Callback shareCallback) {
        if (shareView != null) {
            shareView.setCallback(shareCallback);
        }
    }
    private void setUserShareCount(DsApiPost post, boolean showShare) {
        if (userShareCountView == null) {
            return;
        }
        if (showShare) {
            PostHelper.bindShareCount(getContext(), userShareCountView, post);
        } else {
            userShareCountView.setVisibility(View.GONE);
        }
    }
    /**
     * Posts from outside the app, or live streams, get the cached social background behind the
     * inner container; all others have it cleared.
     */
    private void updateInnerBackground(DsApiPost post) {
        final boolean isColoredView = !PostHelper.isInApp(post.provider) || post.isLiveStream;
        if (isColoredView) {
            innerViewContainer.setBackgroundColor(backgroundColor);
        } else {
            innerViewContainer.setBackground(null);
        }
    }
    /**
     * Hidden when not requested or when viewedCount is 0 or less. Otherwise the plural form is
     * chosen by the count cast to int, the number is shown through DisplayUtils.formatCount, and a
     * leading space is added.
     */
    private void setViewCountText(DsApiPost post, boolean showViewCount) {
        if (viewCountView != null) {
            if ((!showViewCount) || (post.statistics.viewedCount <= 0)) {
                viewCountView.setVisibility(View.GONE);
            } else {
                viewCountView.setVisibility(View.VISIBLE);
                String viewCountString = " " + getContext().getResources().getQuantityString(
                        R.plurals.post_views_count, (int) post.statistics.viewedCount, DisplayUtils.formatCount(post.statistics.viewedCount));
                viewCountView.setText(viewCountString);
            }
        }
    }
    /**
     * Text is set only when sharing is allowed and sharePoints is positive, otherwise null. bind
     * later sets the banner's visibility again from getShareButtonVisibility.
     */
    private void setSharePointsText(@NonNull DsApiPost post, boolean showShare) {
        String sharePointsText = showShare && (post.sharePoints > 0)
                ? getContext().getString(R.string.post_share_points, post.sharePoints) : null;
        ViewUtils.setTextAndVisibility(pointsBanner, sharePointsText);
    }

    public void stopMedia() {
        if (mediaView != null) {
            mediaView.stop();
        }
    }

    /**
     * Runs the setters first; updateVisibilityForType runs after them, so its choices for the
     * inner and lower containers, view count, poll and bookmark override theirs. Returns the
     * chosen imageInfo, which is null for galleries and may be null elsewhere.
     */
    public DsApiImageInfo bind(final DsApiPost post, int mediaWidth) {
        setTitleAndDescription(post);
        setScheduledDate(post);
        setLiveStreamState(post);
        setSubTitle(post);
        setByline(post);
        setCreatorView(post);
        setPin(post);
        setNotes(post);
        setAuthorView(post);
        setDocumentsView(post);
        setPermalinkAndViewCount(post);
        setCategories(post);
        setPublishDate(post);
        setLockIcon(post);
        setShareInfo(post);
        setReactions(post);
        setDiscussionHeaderView(post);
        setShareView(post);
        setQuickPollView(post);
        setBookmarkTint(post);
        updateVisibilityForType(post.getPostType());
        creatorUserId = post.creatorInfo != null ? post.creatorInfo.userId : 0;

        imageInfoHolder.reset();
        if (PostDisplayHelper.prepareMedia(post, mediaWidth, imageInfoHolder)) {
            imageInfoHolder.imageInfo = ApiResponses.getBestImage(post, mediaWidth);
            if ((imageInfoHolder.imageInfo == null) && PostDisplayHelper.VideoHelper.hasVideo(post)) {
                // use video thumbnail
                imageInfoHolder.imageInfo = new DsApiImageInfo();
                imageInfoHolder.imageInfo.mimeType = imageInfoHolder.media.mimeType;
                if (!"application/x-mpegURL".equalsIgnoreCase(imageInfoHolder.imageInfo.mimeType)) {
                    imageInfoHolder.imageInfo.url = imageInfoHolder.media.url;
                }
            }
            // When the media reports a positive width, its width and height replace the image's,
            // so layout follows the media size.
            if ((imageInfoHolder.imageInfo != null) && (imageInfoHolder.media.width > 0)) {
                imageInfoHolder.imageInfo.width = imageInfoHolder.media.width;
                imageInfoHolder.imageInfo.height = imageInfoHolder.media.height;
            }
        } else if (PostHelper.hasMultipleImages(post)) {
            // Gallery images are chosen for the media width with heights capped at half the
            // screen; for example, a 1920-pixel-high display caps them at 960. No single image or
            // media is kept.
            imageInfoHolder.galleryImages = ApiResponses.getBestImages(post.imageGallery, mediaWidth, getResources().getDisplayMetrics().heightPixels / 2);
            imageInfoHolder.imageInfo = null;
            imageInfoHolder.media = null;
        } else {
            // Plain posts get the best single image for the width and no media.
            imageInfoHolder.imageInfo = ApiResponses.getBestImage(post, mediaWidth);
            imageInfoHolder.media = null;
        }

        imageInfoHolder.mediaWidth = mediaWidth;

        if (mediaView != null) {
            mediaView.bind(imageInfoHolder);
            mediaView.setOnClickListener(this);
        }

        updateInnerBackground(post);

        // Computed after all setters and mediaView.bind, because these checks read the visibility
        // those calls just set.
        final boolean hasNoContent = hasNoVisibleContent();
        final boolean isVideo = post.getPostType() == DsApiEnums.ArticleTypeEnum.Video;
        final boolean hasVideoMedia = imageInfoHolder.isVideo();
        // A video post type or video media counts as media for the banner. hasNoContent removes
        // the banner's top margin, and a plain image switches it to light-on-translucent styling.
        applyTextStyle(getContext(),
                pointsBanner, pointsLayoutParams,
                hasNoContent,
                imageInfoHolder.hasImage(),
                isVideo || hasVideoMedia);
        if (pointsBanner != null) {
            // Overrides the visibility setSharePointsText chose: positive points defer to
            // getShareButtonVisibility, otherwise the banner is hidden.
            int visibility = post.sharePoints > 0 ? PostHelper.getShareButtonVisibility(post, false) : View.GONE;
            pointsBanner.setVisibility(visibility);
        }
        // Update positions of views
        updateInnerLayout(hasNoContent, isVideo);
        updateMediaLayout(hasNoContent, imageInfoHolder.isVideo());
        updateTitleLayout(hasNoVisibleMedia());
        // Set again on every bind so the long-press reports the post most recently bound to this
        // view.
        if (categoriesView != null) {
            categoriesView.setOnLongClickListener(view -> {
                if (viewCallback != null) {
                    viewCallback.onPostLongClicked(PostView.this, post);
                }
                return true;
            });
        }
        return imageInfoHolder.imageInfo;
    }

    /**
     * Starts from a fresh copy of the original params. No visible content removes the top margin.
     * Video mode sets the height to the mediaHeight computed in imageInfoHolder, with full width.
     */
    private void updateMediaLayout(boolean hasNoContent, boolean isVideoMode) {
        if (mediaView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mediaLayoutParams);

        if (hasNoContent) {
            layoutParams.topMargin = 0;
        }
        if (isVideoMode) {
            // set the height to video size
            layoutParams.height = imageInfoHolder.mediaHeight;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        mediaView.setLayoutParams(layoutParams);
    }

    /**
     * Without visible media the title gets an end margin equal to the menu layout's current width,
     * keeping it clear of the menu. Before the first layout pass that width is 0, so no margin is
     * added yet.
     */
    private void updateTitleLayout(boolean hasNoMedia) {
        if (hasNoMedia) {
            RelativeLayout.LayoutParams titleLayoutParamsCopy = new RelativeLayout.LayoutParams(titleLayoutParams);
            titleLayoutParamsCopy.setMarginEnd(menuLayout.getWidth());
            titleView.setLayoutParams(titleLayoutParamsCopy);
        } else {
            titleView.setLayoutParams(titleLayoutParams);
        }
    }

    public void setMediaListener(PlaybackView.PlaybackEventListener mediaListener) {
        if (mediaView != null) {
            mediaView.setPlaybackEventListener(mediaListener);
        }
    }

    public void setMediaCallback(MediaHandler.Callback callback) {
        if (mediaView != null) {
            mediaView.setMediaCallback(callback);
        }
    }

    public boolean isMediaPlaying() {
        return (mediaView != null) && (mediaView.isPlaying());
    }

    /**
     * Forwards the reaction with this PostView as the view; taps are dropped while no
     * ShareCallback is set.
     */
    @Override
    public void onReactionClick(SocialReactionsView reactionsView, DsApiEnums.ProviderReactionTypeEnum reactionTypeEnum) {
        if (shareCallback != null) {
            shareCallback.onReaction(this, reactionTypeEnum);
        }
    }

    /**
     * Match regions come from ContentCache by postId, and nothing is done when none are cached.
     * Title matches go to the alt title when the post has links its provider does not show inline,
     * and to the main title otherwise. Description matches go to the body.
     */
    public void applySearchHighlights(DsApiPost post) {
        HashMap<String, DsApiMatchRegion> matchRegions = ContentCache.getMatchRegions(post.postId);
        if (matchRegions == null) {
            return;
        }
        if (matchRegions.containsKey(DsApiEnums.MatchTypeEnum.PostTitle.toString())) {
            if (PostView.hasLinks(post) && !ChannelUtils.showsLinkInline(post.provider)) {
                highlightMatches(titleAltView, matchRegions.get(DsApiEnums.MatchTypeEnum.PostTitle.toString()).ranges);
            } else {
                highlightMatches(titleView, matchRegions.get(DsApiEnums.MatchTypeEnum.PostTitle.toString()).ranges);
            }
        }
        if (matchRegions.containsKey(DsApiEnums.MatchTypeEnum.PostDescription.toString())) {
            highlightMatches(bodyView, matchRegions.get(DsApiEnums.MatchTypeEnum.PostDescription.toString()).ranges);
        }
    }

    /**
     * Wraps the view's current text in a SpannableString. PostHelper.findMatchRanges maps the API
     * ranges onto that text, and each result gets a highlight background from start to
     * start+length, exclusive; for example, start 4 and length 3 cover characters 4 to 6.
     */
    private void highlightMatches(TextView tv, ArrayList<DsApiMatchRange> ranges) {
        if ((tv == null) || (ranges == null) || (ranges.size() <= 0)) {
            return;
        }
        CharSequence text = tv.getText();
        Spannable spannable = new SpannableString(text);
        List<DsApiMatchRange> sortedRanges = PostHelper.findMatchRanges(text, ranges);
        for (DsApiMatchRange range : sortedRanges) {
            final int start = range.start;
            final int end = range.start + range.length;
            spannable.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getContext(), R.color.search_posts_highlight_color)),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannable);
    }

    /**
     * Does nothing for a null view. Null filters keep whatever filters the view already has.
     * Filters are installed before setText so the new cap applies to the text being set.
     */
    private static void setTextWithFilters(@Nullable TextView view, @Nullable InputFilter[] filters, @Nullable CharSequence text) {
        if (view == null) {
            return;
        }
        if (filters != null) {
            view.setFilters(filters);
        }
        view.setText(text);
    }

    /**
     * Hidden when the post is not in-app, is shown in the app (DisplayInApp), or has no clean
     * permalink. Otherwise the text shows the formatted link and the tag keeps the raw permalink.
     */
    private void setPermalink(DsApiPost post, boolean showViewCount) {
        if (permalinkView != null) {
            if ((!showViewCount) || (post.getDisplayMode() == DsApiEnums.DisplayModeEnum.DisplayInApp) || (TextUtils.isEmpty(post.cleanPermaLink))) {
                permalinkView.setVisibility(View.GONE);
            } else {
                permalinkView.setVisibility(View.VISIBLE);
                permalinkView.setText(DisplayUtils.formatPermalink(post.cleanPermaLink));
                permalinkView.setTag(post.cleanPermaLink);
            }
        }
    }

    /**
     * Keeps the first characters up to the limit through ViewUtils.safeSubSequence; for example,
     * 40 characters with a limit of 35 keep 35. Shorter text is returned as is.
     */
    private String truncateText(String text, int characters) {
        if (text.length() > characters) {
            return ViewUtils.safeSubSequence(text, 0, characters).toString();
        }
        return text;
    }

    /**
     * Survey posts show only the quick poll, hiding the inner and lower containers, view count and
     * bookmark; every other type shows those and hides the poll.
     */
    private void updateVisibilityForType(DsApiEnums.ArticleTypeEnum articleType) {
        boolean isPoll = articleType == DsApiEnums.ArticleTypeEnum.Survey;
        if (innerViewContainer != null) {
            innerViewContainer.setVisibility(isPoll ? View.GONE : View.VISIBLE);
        }
        if (lowerViewContainer != null) {
            lowerViewContainer.setVisibility(isPoll ? View.GONE : View.VISIBLE);
        }
        if (viewCountView != null) {
            viewCountView.setVisibility(isPoll ? View.GONE : View.VISIBLE);
        }
        if (quickPollView != null) {
            quickPollView.setVisibility(isPoll ? View.VISIBLE : View.GONE);
        }
        if (bookmarkView != null) {
            bookmarkView.setVisibility(isPoll ? View.GONE : View.VISIBLE);
        }
    }
}
