/*
 * Robolectric tests of the main screen: the running period and its one-second countdown, seven day
 * tabs of sixteen periods with exactly one running, the date arrows and the date picker with its
 * upper limit, and the Rahu kala alert dialog. Each test first resets the DASettings singleton so
 * that it binds to that test's new application. It then launches through launch(), and the
 * teardown cancels the activity's countdown timer so it does not keep firing.
 */
package com.jalrovio.choghadiya.main;

import static com.jalrovio.AppTestSupport.idle;
import static com.jalrovio.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovio.AppTestSupport;
import com.jalrovio.choghadiya.R;
import com.jalrovio.drikastro.date.DADtPicker;
import com.jalrovio.drikastro.geo.DACitySrchActivity;
import com.jalrovio.drikastro.settings.DASettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChghdyaMainActivityTest {

    /**
     * The English names of the eight periods; under the default language the running title must be
     * one of them.
     */
    private static final List<String> PERIOD_NAMES = Arrays.asList(
            "Amirdha", "Uthi", "Laabam", "Rogam", "Soram", "Dhanam", "Sugam", "Visham");

    private ActivityController<ChghdyaMainActivity> mController;
    private ChghdyaMainActivity mMain;

    @Before
    public void startApp() throws Exception {
        AppTestSupport.resetSettings();
    }

    /**
     * setup() brings the activity to resumed, and idle() then runs the work it posted on the way,
     * so the views hold their first values. Both fields are kept for the teardown and for tests
     * that drive the lifecycle further.
     */
    private ChghdyaMainActivity launch() {
        mController = Robolectric.buildActivity(ChghdyaMainActivity.class).setup();
        mMain = mController.get();
        idle();
        return mMain;
    }

    @After
    public void stop() throws Exception {
        // mMain stays null when a test fails before launch, and then no countdown was started.
        if (mMain != null) {
            AppTestSupport.stopCountdown(mMain);
        }
    }

    @Test
    public void showsTheRunningPeriodWithATickingCountdown() throws Exception {
        launch();
        assertTrue(PERIOD_NAMES.contains(text(mMain, R.id.text_current_chghdya_title)));
        // A time may end in +, which marks a moment past the day's midnight, as in "26:00+".
        assertTrue(text(mMain, R.id.text_current_muhurta_time),
                text(mMain, R.id.text_current_muhurta_time).matches("\\d\\d:\\d\\d\\+? to \\d\\d:\\d\\d\\+?"));
        // Sleeping a little over a second lets at least one real timer tick post its update before
        // idle runs it.
        Thread.sleep(1100);
        idle();
        String countdown = text(mMain, R.id.text_current_muhurat_remaining_time);
        assertTrue(countdown, countdown.matches("\\d\\d:\\d\\d:\\d\\d"));
        Thread.sleep(1100);
        idle();
        // Two ticks apart the text must differ, which shows the countdown keeps running.
        assertNotEquals(countdown, text(mMain, R.id.text_current_muhurat_remaining_time));
        // The first launch also opens the city search, once.
        assertEquals(DACitySrchActivity.class.getName(),
                shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
        // Once the search has been opened, the first-launch flag is cleared.
        assertTrue(!DASettings.getSngltnInstance(mMain).getFirstLaunchFlag());

        // Closing the screen stops its countdown.
        mController.pause().stop().destroy();
        TextView remaining = (TextView) mMain.findViewById(R.id.text_current_muhurat_remaining_time);
        // The text is blanked by hand after destroy; if the timer were still running, the next
        // tick would write a value back.
        remaining.setText("");
        Thread.sleep(1100);
        idle();
        assertEquals("", remaining.getText().toString());
    }

    @Test
    public void listsSevenDaysOfSixteenPeriods() {
        launch();
        TabLayout tabs = (TabLayout) mMain.findViewById(R.id.tab_layout);
        assertEquals(7, tabs.getTabCount());
        // The first tab's title is the three-letter weekday that begins the focused date label,
        // for example "Fri" from "Fri, January 1, 2038".
        assertEquals(text(mMain, R.id.text_focused_tab_date).substring(0, 3), tabs.getTabAt(0).getText());

        ListAdapter rows = AppTestSupport.firstTabRows(mMain);
        // A parent for getView, so that rows inflate with list layout params.
        ListView list = new ListView(mMain);
        // Day header, 8 day periods, the sunset row, 8 night periods, footer.
        assertEquals(19, rows.getCount());
        int running = 0;
        String runningName = null;
        // Positions 1 to 17 skip the header at 0 and the footer at 18, so they cover both sets of
        // eight periods and the sunset row between them.
        for (int i = 1; i < 18; i++) {
            View row = rows.getView(i, null, list);
            View hourglass = row.findViewById(R.id.image_hourglass_listview);
            if (hourglass != null && hourglass.getVisibility() == View.VISIBLE) {
                running++;
                runningName = ((android.widget.TextView) row.findViewById(R.id.text_chghdya_name)).getText().toString();
            }
        }
        // Exactly one row shows the hourglass, and that row names the same period as the title at
        // the top.
        assertEquals(1, running);
        assertEquals(text(mMain, R.id.text_current_chghdya_title), runningName);
    }

    @Test
    public void navigatesDates() {
        launch();
        String today = text(mMain, R.id.text_focused_tab_date);
        // Two steps forward and then two back must bring the label back to today.
        mMain.findViewById(R.id.image_next_date).performClick();
        mMain.findViewById(R.id.image_next_date).performClick();
        String dayAfterTomorrow = text(mMain, R.id.text_focused_tab_date);
        assertNotEquals(today, dayAfterTomorrow);
        mMain.findViewById(R.id.image_previous_date).performClick();
        mMain.findViewById(R.id.image_previous_date).performClick();
        assertEquals(today, text(mMain, R.id.text_focused_tab_date));

        // The picker's date becomes the first tab; the arrows stop past 2037.
        mMain.onOptionsItemSelected(new RoboMenuItem(R.id.action_date_picker));
        idle();
        // The picker is a framework fragment under the tag "dpDatePicker", so it is looked up in
        // getFragmentManager, not in the support manager.
        DADtPicker picker = (DADtPicker) mMain.getFragmentManager().findFragmentByTag("dpDatePicker");
        assertNotNull(picker);
        // Months are zero-based as in DatePickerDialog, so 0 is January; null is passed for the
        // picker view.
        picker.onDateSet(null, 2038, 0, 1);
        assertEquals("Fri, January 1, 2038", text(mMain, R.id.text_focused_tab_date));
        assertEquals("Fri", ((TabLayout) mMain.findViewById(R.id.tab_layout)).getTabAt(0).getText());
        // Even at this date a click on the next arrow leaves the label unchanged.
        mMain.findViewById(R.id.image_next_date).performClick();
        assertEquals("Fri, January 1, 2038", text(mMain, R.id.text_focused_tab_date));

        mMain.onOptionsItemSelected(new RoboMenuItem(R.id.action_go_today));
        assertEquals(today, text(mMain, R.id.text_focused_tab_date));
        mMain.findViewById(R.id.image_next_date).performClick();
        // After one step forward, tapping the period name with its date returns the screen to
        // today, the same as the go-today menu item.
        mMain.findViewById(R.id.muhurta_name_with_date).performClick();
        assertEquals(today, text(mMain, R.id.text_focused_tab_date));

        // Rotated while the picker is open, the new screen takes the picked date.
        mMain.onOptionsItemSelected(new RoboMenuItem(R.id.action_date_picker));
        idle();
        // recreate() destroys and rebuilds the activity as a rotation would; the picker comes back
        // with the fragment manager, so it must be fetched again from the new activity. Month 5 is
        // June.
        mMain = mController.recreate().get();
        idle();
        picker = (DADtPicker) mMain.getFragmentManager().findFragmentByTag("dpDatePicker");
        picker.onDateSet(null, 2030, 5, 15);
        assertEquals("Sat, June 15, 2030", text(mMain, R.id.text_focused_tab_date));
    }

    @Test
    public void alertIconOpensTheRahuKalaMessage() {
        // The flag is set before launch, so the first rows are built with alert icons.
        DASettings.getSngltnInstance(RuntimeEnvironment.getApplication()).setDrikAstroAlertIconFlag("1");
        launch();
        ListAdapter rows = AppTestSupport.firstTabRows(mMain);
        ListView list = new ListView(mMain);
        int withIcon = 0;
        for (int i = 1; i < 18; i++) {
            View row = rows.getView(i, null, list);
            ImageView icon = (ImageView) row.findViewById(R.id.image_slot_alert_icon);
            // A row counts only when its icon has a drawable and its time block has a click
            // listener.
            if (icon != null && icon.getDrawable() != null && row.findViewById(R.id.layout_listitem_muhurta_time).hasOnClickListeners()) {
                withIcon++;
                row.findViewById(R.id.layout_listitem_muhurta_time).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertEquals(mMain.getString(R.string.alert_time_overlaps_rahu_kala),
                        ((android.widget.TextView) dialog.findViewById(R.id.text_alert_icon_details)).getText().toString());
                // The dialog's OK button must dismiss it.
                dialog.findViewById(R.id.dialog_rahu_kala_ok_button).performClick();
                assertTrue(!dialog.isShowing());
            }
        }
        // Rahu kala is one part of each day; the running one has the hourglass in its place.
        assertTrue(withIcon <= 1);
        // No row with an icon is accepted only when the running period is Visham.
        assertTrue(withIcon == 1 || "Visham".equals(text(mMain, R.id.text_current_chghdya_title)));
    }
}
