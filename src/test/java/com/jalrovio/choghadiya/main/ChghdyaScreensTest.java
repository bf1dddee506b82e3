/*
 * Robolectric tests that drive the main screen's navigation drawer, the info and Facebook web
 * pages, a device time change and the Tamil language setting. Each test resets the DASettings
 * singleton, launches the activity and discards the first-launch city search intent, so that
 * getNextStartedActivity later returns only what the test itself caused. choose() opens the
 * drawer, selects an item, runs the drawer's slide to its end and returns the intent that item
 * started. The teardown cancels the countdown timer.
 */
package com.jalrovio.choghadiya.main;

import static com.jalrovio.AppTestSupport.idle;
import static com.jalrovio.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrovio.AppTestSupport;
import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.facebook.ChghdyaFBPageActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.settings.DASettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The drawer, the info and Facebook pages, device time changes and the Tamil texts. */
@RunWith(RobolectricTestRunner.class)
public class ChghdyaScreensTest {

    private ChghdyaMainActivity mMain;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSettings();
    }

    private void launch() {
        mMain = Robolectric.buildActivity(ChghdyaMainActivity.class).setup().get();
        idle();
        // The first launch starts the city search; taking it off the queue here keeps it from
        // being read as the result of a later action.
        shadowOf(mMain).getNextStartedActivity();
    }

    @After
    public void stop() throws Exception {
        AppTestSupport.stopCountdown(mMain);
    }

    /** Runs the drawer's slide to its end: the host draws no frames that would drive it. */
    private static void settle(DrawerLayout drawer) {
        // idleFor moves the looper's clock forward a second and runs what falls due, computeScroll
        // moves the drawer on, and the last idle runs anything that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
    }

    private Intent choose(int navItem) {
        DrawerLayout drawer = (DrawerLayout) mMain.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        mMain.onNavigationItemSelected(new RoboMenuItem(navItem));
        settle(drawer);
        // Each item must close the drawer as well as start its activity.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(mMain).getNextStartedActivity();
    }

    @Test
    public void drawerSharesRatesAndLinks() {
        launch();
        // Share, rate and more-apps all point at the store; the share text must end with a space
        // followed by this link.
        String storeLink = "http://play.google.com/store/apps/details?id=com.jalrovio.gowripanchangam";
        Intent chooser = choose(R.id.nav_share_app);
        // Sharing goes through a chooser, and the ACTION_SEND intent itself is carried in the
        // chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + storeLink));
        assertEquals(storeLink, choose(R.id.nav_rate_app).getDataString());
        assertTrue(choose(R.id.nav_more_apps).getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        DrawerLayout drawer = (DrawerLayout) mMain.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        TextView attribution = (TextView) drawer.findViewById(R.id.text_navi_drawer_header);
        assertEquals(mMain.getString(R.string.app_attribution), attribution.getText().toString());
        attribution.performClick();
        // Tapping the attribution in the drawer header starts a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(mMain).getNextStartedActivity().getAction());

        // Back closes an open drawer before it leaves the screen.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must close it and leave the activity running.
        mMain.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(mMain.isFinishing());
    }

    @Test
    public void infoAndFacebookPagesLoad() throws Exception {
        launch();
        mMain.onOptionsItemSelected(new RoboMenuItem(R.id.action_chghdya_info));
        // The menu item's intent is kept for building the info page; the drawer item must start
        // the same activity.
        Intent info = shadowOf(mMain).getNextStartedActivity();
        assertEquals(ChghdyaInfoActivity.class.getName(), choose(R.id.nav_about_choghadiya).getComponent().getClassName());
        // The info page must load the bundled HTML asset, and the read checks that the asset can
        // be opened and has content.
        ChghdyaInfoActivity infoPage = Robolectric.buildActivity(ChghdyaInfoActivity.class, info).setup().get();
        assertEquals("file:///android_asset/chghdya_info.html",
                shadowOf((WebView) infoPage.findViewById(R.id.webview_chghdya_info)).getLastLoadedUrl());
        assertTrue(infoPage.getAssets().open("chghdya_info.html").read() > 0);

        Intent fb = choose(R.id.nav_like_fb);
        ChghdyaFBPageActivity fbPage = Robolectric.buildActivity(ChghdyaFBPageActivity.class, fb).setup().get();
        WebView web = (WebView) fbPage.findViewById(R.id.webview_chghdya_fb_page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://m.facebook.com/"));
        ProgressBar progress = (ProgressBar) fbPage.findViewById(R.id.progress_bar);
        // The page's WebChromeClient is driven directly: at 40 the bar is shown with that
        // progress, and at 100 it is gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void deviceTimeChangeResetsTheRunningBlockAndTellsTheWidget() {
        launch();
        // Moving the focus to tomorrow makes the reset to today after the time change visible.
        mMain.findViewById(R.id.image_next_date).performClick();
        String tomorrow = text(mMain, R.id.text_focused_tab_date);
        // Robolectric delivers the broadcast to receivers the activity registered, and idle then
        // runs what they posted.
        mMain.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        assertTrue(!tomorrow.equals(text(mMain, R.id.text_focused_tab_date)));
        boolean told = false;
        // The screen must also broadcast ACTION_UPDATE_DATETIME; any sent intent with that action
        // counts.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= ChghdyaConst.ACTION_UPDATE_DATETIME.equals(sent.getAction());
        }
        assertTrue(told);
    }

    @Test
    public void tamilShowsTamilTexts() {
        DASettings settings = DASettings.getSngltnInstance(RuntimeEnvironment.getApplication());
        // Both settings are stored before launch, so the first screen is built in Tamil with alert
        // icons on.
        settings.setDrikAstroLanguage("ta");
        settings.setDrikAstroAlertIconFlag("1");
        launch();
        String title = text(mMain, R.id.text_current_chghdya_title);
        // \p{InTamil} matches the Tamil Unicode block, so the title may contain nothing but Tamil
        // characters.
        assertTrue(title, title.matches("\\p{InTamil}+"));
        assertTrue(text(mMain, R.id.text_focused_tab_date).matches("\\p{InTamil}+, \\p{InTamil}+ \\d+, \\d{4}"));
        assertTrue(text(mMain, R.id.text_current_muhurta_time).contains(" மு "));

        ListAdapter rows = AppTestSupport.firstTabRows(mMain);
        ListView list = new ListView(mMain);
        View header = rows.getView(0, null, list);
        assertEquals("பகல் கௌரி பஞ்சாங்கம்", ((TextView) header.findViewById(R.id.text_day_choghadiya_heading)).getText().toString());
        // Rows without a name view, such as the sunset row, skip the name checks but still go
        // through the alert check.
        for (int i = 1; i < 18; i++) {
            View row = rows.getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.text_chghdya_name);
            if (name != null) {
                // Each period name is Tamil text, then " - ", then word characters.
                assertTrue(name.getText().toString().matches("\\p{InTamil}+ - \\w+"));
                assertTrue(((TextView) row.findViewById(R.id.text_choghadiya_timings)).getText().toString().endsWith(" வரை"));
            }
            View timeBlock = row.findViewById(R.id.layout_listitem_muhurta_time);
            // Only rows whose time block is clickable carry the alert, and the dialog it opens
            // must have Tamil text.
            if (timeBlock != null && timeBlock.hasOnClickListeners()) {
                timeBlock.performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(((TextView) dialog.findViewById(R.id.text_alert_icon_details)).getText().toString().startsWith("இந்த நேரம்"));
            }
        }
    }
}
