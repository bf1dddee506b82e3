/*
 * Information screen built on the base activity's hooks: the layout hook sets the content view and
 * loads a banner ad, and the add-on hook, which runs afterwards, fills a WebView from a bundled
 * HTML asset. Each resume logs and reports a screen view through the tracker set up in the base
 * onCreate.
 */
package com.jalrovio.choghadiya.main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.jalrovio.choghadiya.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

public class ChghdyaInfoActivity extends ChghdyaActivity {
    @Override
    protected void includeConentViewLayout() {
        setContentView (R.layout.activity_chghdya_info);

        AdView mAdView = (AdView) findViewById(R.id.admob_adunit);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate_addon(Bundle savedInstanceState) {

        WebView chghdyaInfoContainer = (WebView) findViewById(R.id.webview_chghdya_info);
        // A fully transparent background lets the layout behind the WebView show through.
        chghdyaInfoContainer.setBackgroundColor (0x00000000);
        chghdyaInfoContainer.getSettings ().setJavaScriptEnabled (true);
        chghdyaInfoContainer.setScrollBarStyle  (View.SCROLLBARS_INSIDE_OVERLAY);

        chghdyaInfoContainer.loadUrl ("file:///android_asset/chghdya_info.html");
        // Renders this WebView on a software layer instead of with hardware acceleration.
        chghdyaInfoContainer.setLayerType (View.LAYER_TYPE_SOFTWARE, null);
    }

    /* Start of Google Analytics Segment - OnResume */
    @Override
    public void onResume () {
        super.onResume();

        String analyticLogTitle = getString (R.string.app_choghadiya_analytics_log_title) + " ";
        String TAG = ChghdyaMainActivity.class.getSimpleName();
        Log.i (TAG, analyticLogTitle + getString (R.string.app_choghadiya_information_screen));

        mAnalyticsTracker.setScreenName (getString (R.string.app_choghadiya_information_screen));
        mAnalyticsTracker.send (new HitBuilders.ScreenViewBuilder().build());
    }
}
