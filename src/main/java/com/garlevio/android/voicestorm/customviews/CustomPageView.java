/*
 * Builds the rows of custom pages into this list and rebuilds all of them on each call. Every
 * section of every page is handled in order. A section with cards becomes one group of card views,
 * each opening its link in a custom tab when tapped. A section with posts but no cards becomes one
 * carousel of post titles. Sections with neither add nothing.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.custompage.CustomPageData;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiPost;

import java.util.Collection;

/**
 * Custom pages shown in a list (the feed's showcase header), section after section: cards, whose
 * tap opens their link, and carousels of posts, each item tagged with its post.
 */
public class CustomPageView extends LinearLayout {
    public CustomPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(Collection<CustomPageData> pages, View.OnClickListener carouselItemListener) {
        // Old sections are dropped first, so calling again with the same pages does not show them
        // twice.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (CustomPageData page : pages) {
            for (DsApiCustomPageSection section : page.sections) {
                if (section.cards != null) {
                    // Cards win over posts, so a section carrying both is shown as cards only.
                    // Inflating with this as parent but not attached gives the group its layout
                    // parameters, and it is added once its cards are in.
                    ViewGroup cards = (ViewGroup) inflater.inflate(R.layout.item_custom_page_cards, this, false);
                    for (DsApiCustomPageSection.Card card : section.cards) {
                        View view = inflater.inflate(R.layout.item_custom_page_card_view, cards, false);
                        ((TextView) view.findViewById(R.id.custom_page_card_title)).setText(card.title);
                        ((TextView) view.findViewById(R.id.custom_page_card_text)).setText(card.text);
                        view.setOnClickListener((View v) -> CustomTabHelper.openUrl(card.link));
                        cards.addView(view);
                    }
                    addView(cards);
                } else if (section.posts != null) {
                    View carousel = inflater.inflate(R.layout.item_custom_page_carousel_view, this, false);
                    ViewGroup items = carousel.findViewById(R.id.carousel_posts);
                    for (DsApiPost post : section.posts) {
                        TextView item = (TextView) inflater.inflate(R.layout.item_carousel_post, items, false);
                        item.setText(post.title);
                        // The post rides on the tag so that the one shared listener can tell which
                        // post was tapped.
                        item.setTag(post);
                        item.setOnClickListener(carouselItemListener);
                        items.addView(item);
                    }
                    addView(carousel);
                }
            }
        }
    }
}
