/*
 * Loads a dedicated area's custom page sections in the background when the area's URL changes. The
 * result goes into ContentCache, and the listener gets it as a one-entry map keyed by the page id.
 * dedicatedArea remembers the last URL, so a repeat call with the same URL loads nothing, and a
 * failure clears it so the next call loads again. The listener must be set before a load
 * completes, since both outcomes call it.
 */
package com.garlevio.android.voicestorm.custompage;

import androidx.lifecycle.ViewModel;

import com.garlevio.android.voicestorm.ApiJob;
import com.garlevio.android.voicestorm.ContentCache;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiCustomPageSections;

import java.util.HashMap;
import java.util.Map;

/**
 * The custom pages of a dedicated area of the app (its URL), kept across configuration changes, and
 * the listener that gets them when they are loaded.
 */
public class CustomPageViewModel extends ViewModel {
  public interface Listener {
    void onCustomPagesLoaded(Map<Long, CustomPageData> customPageData);

    void onResponse(DsApiResponse response);

    void onHeadersReceived(Map<String, String> responseHeaders, int requestCode);
  }

  private String dedicatedArea;
  private Listener listener;

  /** Loads the page at the URL unless it is the one loaded already; an area without a URL has none. */
  public void setDedicatedArea(String dedicatedAreaUrl) {
    // A null URL loads nothing but still clears the remembered URL, so the next non-null URL loads
    // even if it was loaded before.
    if (dedicatedAreaUrl != null && !dedicatedAreaUrl.equals(dedicatedArea)) {
      load(dedicatedAreaUrl);
    }
    // Recorded after the load is queued; onFailure resets it to null.
    dedicatedArea = dedicatedAreaUrl;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  private void load(String url) {
    VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiCustomPageSections>() {
      @Override
      public DsApiResponse<DsApiCustomPageSections> fetchResponse() {
        return BroadcastApi.getCustomPageSections(url);
      }

      @Override
      protected void onSuccess() {
        DsApiCustomPageSections page = getResult();
        ContentCache.setCustomPageSections(page);
        Map<Long, CustomPageData> pages = new HashMap<>();
        // Only the loaded page goes in the map, keyed by its id as a Long.
        pages.put(Long.valueOf(page.id), new CustomPageData(page.sections));
        listener.onCustomPagesLoaded(pages);
      }

      @Override
      protected void onFailure() {
        // Loaded again the next time the area is shown.
        dedicatedArea = null;
        listener.onResponse(getResponse());
      }
    });
  }
}
