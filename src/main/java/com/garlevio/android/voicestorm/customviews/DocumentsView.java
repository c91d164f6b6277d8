/*
 * Fills a vertical list with one tappable row per document, up to maxDocumentsToShow, and then
 * adds a row counting the rest. Each row is named by the last segment of the document's URL and
 * given an icon by its type. Taps go to the listener, which is read at tap time, and the listener
 * is told once the rows are built. The same URL segment names the downloaded file in the app's
 * external downloads folder, which isDownloaded checks for.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.PostHelper;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;

import java.io.File;
import java.util.List;

/**
 * The documents of a post, one row each (icon by type, file name), up to a maximum; a last row tells
 * how many more there are. Rows and that last row go to the listener.
 */
public class DocumentsView extends LinearLayout {
    public interface DocumentListener {
        void onDocumentClicked(DocumentsView documentsView, DsApiDocumentInfo documentInfo);

        /** The rows are in place. */
        default void onDocumentsLoaded(DocumentsView documentsView) {
        }

        /** The row of the documents not shown was tapped. */
        default void onDocumentsClicked(DocumentsView documentsView) {
        }
    }

    private int maxDocumentsToShow = Integer.MAX_VALUE;
    private DocumentListener listener;

    public DocumentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Where a downloaded document is kept. */
    public static File getFile(Context context, DsApiDocumentInfo document) {
        // Documents whose URLs end in the same segment share one file.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(document.url).getLastPathSegment());
    }

    public static boolean isDownloaded(Context context, DsApiDocumentInfo document) {
        return getFile(context, document).exists();
    }

    /**
     * This is read only by setDocuments, so it must be set before that call to take effect.
     */
    public void setMaxDocumentsToShow(int maxDocumentsToShow) {
        this.maxDocumentsToShow = maxDocumentsToShow;
    }

    public void setEventListener(DocumentListener listener) {
        this.listener = listener;
    }

    public void setDocuments(List<DsApiDocumentInfo> documents) {
        removeAllViews();
        // The view is hidden for null or empty input. An empty list still reaches the listener
        // below, while a null one returns before it.
        setVisibility(documents == null || documents.isEmpty() ? GONE : VISIBLE);
        if (documents == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < documents.size() && i < maxDocumentsToShow; i++) {
            DsApiDocumentInfo document = documents.get(i);
            TextView row = (TextView) inflater.inflate(R.layout.item_document, this, false);
            row.setText(Uri.parse(document.url).getLastPathSegment());
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(PostHelper.getAttachmentIcon(document), 0, 0, 0);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDocumentClicked(this, document);
                }
            });
            addView(row);
        }
        // With the default maximum this is negative and no row is added; 5 documents with a
        // maximum of 3 give 3 rows and one row for the 2 others.
        int more = documents.size() - maxDocumentsToShow;
        if (more > 0) {
            TextView row = (TextView) inflater.inflate(R.layout.item_document, this, false);
            // The count both picks the plural form and fills the text.
            row.setText(getResources().getQuantityString(R.plurals.documents_more, more, more));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDocumentsClicked(this);
                }
            });
            addView(row);
        }
        if (listener != null) {
            listener.onDocumentsLoaded(this);
        }
    }
}
