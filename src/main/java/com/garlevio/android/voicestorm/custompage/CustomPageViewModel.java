package com.garlevio.android.voicestorm.custompage;

import androidx.lifecycle.ViewModel;

import com.garlevio.dsapi.v1.DsApiResponse;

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

  public void setDedicatedArea(String dedicatedAreaUrl) {
    dedicatedArea = dedicatedAreaUrl;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
