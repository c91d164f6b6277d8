/*
 * Shows a compliance agreement screen whose title, button labels and HTML body come from the JSON
 * string in the launching intent's "com.garlevio.android.voicestorm.Data" extra. Agreeing posts a
 * true compliance answer in a background job. On success it runs the optional Runnable passed in
 * EXTRA_RUN_POST_AGREE, sets RESULT_OK with the original intent and finishes. Declining posts
 * false and, on success, pushes a DeclineFragment onto the back stack; its try-again button brings
 * back a new compliance screen. A back key on the compliance screen first walks the web view's
 * history, and otherwise leads to the decline screen rather than leaving.
 */
package com.garlevio.android.voicestorm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.BaseScreenFragment;
import com.garlevio.android.voicestorm.databinding.ComplianceBinding;
import com.garlevio.android.voicestorm.databinding.DeclineBinding;
import com.garlevio.android.voicestorm.util.CustomTabHelper;
import com.garlevio.android.voicestorm.util.ErrorMessages;
import com.garlevio.android.voicestorm.util.LinkUtils;
import com.garlevio.dsapi.v1.ApiConfigManager;
import com.garlevio.dsapi.v1.ApiResponses;
import com.garlevio.dsapi.v1.BroadcastApi;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class MUCActivity extends BaseActivity {

  /**
   * Null when the intent carries no EXTRA_RUN_POST_AGREE, in which case runPostAgreeAction does
   * nothing.
   */
  private Runnable postAgreeAction;
  /**
   * Intent extra key for a Serializable Runnable that runs once the server accepts the agreement.
   */
  public static String EXTRA_RUN_POST_AGREE = MUCActivity.class.getName() + ".BUNDLE_RUN_POST_AGREE";

  private void runPostAgreeAction() {
    if (postAgreeAction != null) {
      postAgreeAction.run();
    }
  }

  @Override
  public void onBackPressed() {
    // On the decline screen back pops its back stack entry, so no second one is stacked.
    if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeclineFragment) {
      super.onBackPressed();
      return;
    }
    // From the compliance screen, back never closes the activity. It pushes the decline screen
    // onto the back stack, so a later back pops to the compliance screen.
    getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, new DeclineFragment(), DeclineFragment.TAG)
            .addToBackStack(DeclineFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read here, before any fragment acts, because onAgreeClicked's success path calls
    // runPostAgreeAction on this activity.
    postAgreeAction = (Runnable) getIntent().getSerializableExtra(EXTRA_RUN_POST_AGREE);

    // Uses replace on every onCreate, so a recreated activity shows a new compliance screen in
    // place of whatever fragment sat in the container.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, new ComplianceFragment())
        .commit();

    setTitle(ApiConfigManager.getInstance().getCommunity().translatedName);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
    // Only the compliance screen's web view history is walked. When it has no earlier page, or
    // another screen is shown, the key falls through to the default handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && shown instanceof ComplianceFragment && ((ComplianceFragment) shown).binding.webView.canGoBack()) {
      ((ComplianceFragment) shown).binding.webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected int getTitleResId() {
    return R.string.app_name;
  }

  /**
   * Agreement screen. binding is package-visible so the activity's onKeyDown can reach its web
   * view.
   */
  public static class ComplianceFragment extends BaseScreenFragment {
    private static final String TAG = ComplianceFragment.class.getName() + ".TAG";
    ComplianceBinding binding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

      super.onCreateView(inflater, container, savedInstanceState);

      binding = ComplianceBinding.inflate(inflater, container, false);
      binding.setFragment(this);

      // Both fragments parse the same JSON extra but read different keys. This one reads
      // ButtonDecline, ButtonAgree, PageTitle and BodyText.
      JsonObject bundledData = new GsonBuilder()
              .create()
              .fromJson(getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data"),
                      JsonObject.class);

      binding.declineButton.setText(ErrorMessages.getString(bundledData, "ButtonDecline"));
      binding.agreeButton.setText(ErrorMessages.getString(bundledData, "ButtonAgree"));
      binding.title.setText(ErrorMessages.getString(bundledData, "PageTitle"));
      // The body is loaded as an HTML string with no base URL and no history URL.
      binding.webView.loadDataWithBaseURL(null,
              ErrorMessages.getString(bundledData, "BodyText"),
              "text/html",
              "utf-8", null);
      // Every link tap returns true, so the web view never navigates away from the body text. App
      // links start an in-app intent and every other URL goes to CustomTabHelper.
      binding.webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
          if (LinkUtils.isAppLink(request.getUrl().toString())) {
            startActivity(LinkUtils.createIntent(getContext(), request.getUrl().toString()));
            return true;
          }
          else {
            CustomTabHelper.openUrl(request.getUrl().toString());
            return true;
          }
        }
      });

      return binding.getRoot();
    }

    /**
     * Sends the agreement in a background job. onFailure is empty, so on failure the screen stays
     * as it is and the user can tap again.
     */
    public void onAgreeClicked(View view) {

      VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSuccess>(getContext()) {
        @Override
        public DsApiResponse<DsApiSuccess> fetchResponse() {
          DsApiResponse<DsApiSuccess> result = BroadcastApi.postLoginCompliance(true);
          ApiResponses.log(ComplianceFragment.TAG, "postLoginCompliance", result);
          return result;
        }

        @Override
        protected void onSuccess() {
          ((MUCActivity) ComplianceFragment.this.getActivity()).runPostAgreeAction();
          ComplianceFragment.this.getActivity().setResult(RESULT_OK, ComplianceFragment.this.getActivity().getIntent());
          ComplianceFragment.this.getActivity().finish();
        }

        @Override
        protected void onFailure() { }
      });
    }

    /**
     * The refusal is also sent to the server, and the decline screen appears only after that call
     * succeeds.
     */
    public void onDeclineClicked(View view) {
      VoiceStormApp.getInstance().getApiClient().addJobInBackground(new ApiJob<DsApiSuccess>(getContext()) {
        @Override
        public DsApiResponse<DsApiSuccess> fetchResponse() {
          DsApiResponse<DsApiSuccess> result = BroadcastApi.postLoginCompliance(false);
          ApiResponses.log(ComplianceFragment.TAG, "postLoginCompliance", result);
          return result;
        }

        @Override
        protected void onSuccess() {

          // Pushed with the same tag and back-stack entry as in onBackPressed, so back from the
          // decline screen pops to this one.
          ComplianceFragment.this.getFragmentManager()
                  .beginTransaction()
                  .replace(R.id.container, new DeclineFragment(), DeclineFragment.TAG)
                  .addToBackStack(DeclineFragment.TAG)
                  .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                  .commit();
        }

        @Override
        protected void onFailure() { }
      });
    }
  }

  /**
   * Decline screen. It reads PageTitleDecline, ButtonTryAgain and BodyTextDecline from the same
   * JSON extra as the compliance screen.
   */
  public static class DeclineFragment extends BaseScreenFragment {
    public static final String TAG = DeclineFragment.class.getName() + ".TAG";
    DeclineBinding binding;

    public void onTryAgainClicked(View view) {
      // Shows a new compliance screen so the user can answer again. This replacement is not added
      // to the back stack.
      getFragmentManager()
          .beginTransaction()
          .replace(R.id.container, new ComplianceFragment())
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
          .commit();

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

      super.onCreateView(inflater, container, savedInstanceState);

      binding = DeclineBinding.inflate(inflater, container, false);
      binding.setFragment(this);

      JsonObject bundledData = new GsonBuilder()
              .create()
              .fromJson(getActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Data"),
                      JsonObject.class);

      binding.title.setText(ErrorMessages.getString(bundledData, "PageTitleDecline"));
      binding.tryAgainButton.setText(ErrorMessages.getString(bundledData, "ButtonTryAgain"));
      binding.webView.loadDataWithBaseURL(null,
              ErrorMessages.getString(bundledData, "BodyTextDecline"),
              "text/html",
              "utf-8",
              null);
      // Link handling matches the compliance screen: every tap is consumed and sent either to an
      // app-link intent or to CustomTabHelper.
      binding.webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
          if (LinkUtils.isAppLink(request.getUrl().toString())) {
            startActivity(LinkUtils.createIntent(getContext(), request.getUrl().toString()));
            return true;
          }
          else {
            CustomTabHelper.openUrl(request.getUrl().toString());
            return true;
          }
        }
      });

      return binding.getRoot();
    }
  }
}
