/*
 * Shows a web page in a WebView, with a progress bar that tracks the loading. onCreate_addon finds
 * views in the layout set by includeConentViewLayout, then loads the page URL from the constants
 * class. The chrome client passes each progress update to setValue, which fills the bar and hides
 * it at 100.
 */
package com.jalrovio.choghadiya.facebook;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.main.ChghdyaActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;

public class ChghdyaFBPageActivity extends ChghdyaActivity {

    /** Chghdya FB webpage progress bar. */
    private ProgressBar mProgress;

    @Override
    protected void includeConentViewLayout()
    {
        setContentView(R.layout.activity_chghdya_fb_page);
    }

    @Override
    protected void onCreate_addon(Bundle savedInstanceState)
    {
        // Create/acquire the resources for chghdya FB webpage container
        WebView chghdyaFBPageContainer =
                (WebView) findViewById(R.id.webview_chghdya_fb_page);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        // A maximum of 100 matches the 0 to 100 percentage WebChromeClient reports, so each value
        // maps straight onto the bar.
        mProgress.setMax(100);

        // Preparation for Facebook webpage display and navigation
        chghdyaFBPageContainer.getSettings().setJavaScriptEnabled(true);
        chghdyaFBPageContainer.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                ChghdyaFBPageActivity.this.setValue(progress);
                super.onProgressChanged(view, progress);
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView rather than opening an
        // external browser.
        chghdyaFBPageContainer.setWebViewClient(new WebViewClient());
        chghdyaFBPageContainer.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        chghdyaFBPageContainer.loadUrl(ChghdyaConst.APP_FB_PAGE_LIKE_URL);
        mProgress.setProgress(0);
    }

    /**
     * To show the Facebook webpage display progress percentage.
     *
     * @param progress - Variable to store the progress percentage value.
     */
    public void setValue(int progress)
    {
        this.mProgress.setProgress(progress);
        // Nothing here makes the bar visible again, so later page loads show no progress once it
        // is hidden.
        if(progress >= 100) {
            mProgress.setVisibility(View.GONE);
        }
    }
}
