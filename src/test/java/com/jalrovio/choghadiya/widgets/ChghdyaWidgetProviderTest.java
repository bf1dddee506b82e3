/*
 * Covers the widget provider in two Robolectric tests. The first sends the enable and disable
 * broadcasts straight to onReceive and checks that a repeating alarm starts and then stops. The
 * second creates widgets through the shadow AppWidgetManager, reads their text views, measures one
 * at the size its provider info declares and taps them. It then changes a setting and triggers a
 * redraw, either with an app broadcast or by firing the provider's own alarm intent, and reads the
 * view again. Settings set in one step stay set for the later steps, so those checks depend on the
 * order they run in.
 */
package com.jalrovio.choghadiya.widgets;

import static com.jalrovio.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.TextView;

import com.jalrovio.AppTestSupport;
import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.main.ChghdyaMainActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;
import com.jalrovio.drikastro.settings.DASettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ChghdyaWidgetProviderTest {

    /**
     * The application that supplies the system services, the shadowed queue of started activities
     * and the settings singleton.
     */
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSettings();
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * findViewById returns null for an id missing from the layout, so a wrong id fails here with a
     * NullPointerException rather than a failed assertion.
     */
    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps each widget in turn: every one opens the main screen. */
    private void assertTapsOpenTheApp(AppWidgetManager manager, int... widgetIds) {
        // The view is fetched again for each id, so the tap reaches the layout as it was last
        // drawn.
        for (int widgetId : widgetIds) {
            shadowOf(manager).getViewFor(widgetId).findViewById(R.id.chghdya_widget).performClick();
            // getNextStartedActivity pops the oldest recorded start, or returns null when none is
            // left, so each tap must start exactly one activity for the next widget to be checked
            // against its own start.
            Intent started = shadowOf(mApp).getNextStartedActivity();
            assertNotNull("widget " + widgetId + " opened nothing", started);
            assertEquals(ChghdyaMainActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void refreshAlarmRunsFromTheFirstWidgetToTheLast() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(AlarmManager.class));
        // The enable broadcast is delivered without any widget existing; the provider only has to
        // react to the action.
        new ChghdyaWidgetProvider().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 60000 ms, so the alarm repeats once a minute.
        assertEquals(60000L, alarm.getIntervalMs());
        // PendingIntent equality holds when both wrap the same intent, so getPendingSelfIntent
        // must build the same intent on every call.
        assertEquals(ChghdyaWidgetProvider.getPendingSelfIntent(mApp), alarm.operation);

        new ChghdyaWidgetProvider().onReceive(mApp, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // A null next alarm means the disable broadcast cancelled the one scheduled above.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void drawsTheRunningPeriodAndFollowsTheAppsBroadcasts() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(mApp);
        int widgetId = shadowOf(manager).createWidget(ChghdyaWidgetProvider.class, R.layout.app_widget_layout);
        View widget = shadowOf(manager).getViewFor(widgetId);
        // The expected text has two spaces after the comma, and the comparison is exact.
        assertEquals("Gowri Panchangam for Ujjain,  India", text(widget, R.id.widget_selected_country));
        // For example "Friday, Jun 21".
        assertTrue(text(widget, R.id.widget_current_date).matches("\\w+day, \\w{3} \\d+"));
        assertTrue(text(widget, R.id.text_chghdya_name).matches("Amirdha|Uthi|Laabam|Rogam|Soram|Dhanam|Sugam|Visham"));
        // The optional plus follows a time that falls on the next day; the default clock shows
        // 24-hour times joined by "to".
        assertTrue(text(widget, R.id.widget_current_chghdya_time).matches("\\d\\d:\\d\\d\\+? to \\d\\d:\\d\\d\\+?"));
        // The actual text is the failure message, and the pattern allows singular units, for
        // example "01 hour 05 minutes".
        assertTrue(text(widget, R.id.text_widget_remaining_time),
                text(widget, R.id.text_widget_remaining_time).matches("\\d\\d hours? \\d\\d minutes?"));

        // At the size it declares, every line shows, the remaining time too.
        XmlResourceParser info = mApp.getResources().getXml(R.xml.chghdya_widget_info);
        // Advances the parser to the root element, because obtainStyledAttributes reads the
        // attributes at the parser's current tag.
        while (info.next() != XmlPullParser.START_TAG) { }
        // A missing attribute falls back to 0 pixels, and the widget would then be measured at
        // zero size.
        TypedArray size = mApp.obtainStyledAttributes(info, new int[] {android.R.attr.minWidth, android.R.attr.minHeight});
        widget.measure(View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(1, 0), View.MeasureSpec.EXACTLY));
        TextView remaining = (TextView) widget.findViewById(R.id.text_widget_remaining_time);
        // The remaining-time line must get at least one line of height, so it is not squeezed out
        // at the minimum size.
        assertTrue(remaining.getMeasuredHeight() >= remaining.getLineHeight());

        // A tap on either of two widgets opens the app.
        int secondId = shadowOf(manager).createWidget(ChghdyaWidgetProvider.class, R.layout.app_widget_layout);
        // Two instances check that every widget carries its own click intent, not only the first
        // one drawn.
        assertTapsOpenTheApp(manager, widgetId, secondId);

        // The app's setting broadcasts redraw it.
        DASettings.getSngltnInstance(mApp).setDrikAstroClockFormat("12");
        // idle lets the looper deliver the broadcast to the provider before the view is read
        // again.
        new ChghdyaUtils(mApp).braodcastAppStatusChangedNotification(ChghdyaConst.ACTION_UPDATE_CLOCK);
        idle();
        // The earlier View reference shows the old drawing, so the redrawn one is fetched.
        widget = shadowOf(manager).getViewFor(widgetId);
        // After the switch to 12-hour, times carry AM or PM and are joined by " - ".
        assertTrue(text(widget, R.id.widget_current_chghdya_time).matches("\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M"));

        // So does its own alarm, here in Tamil.
        DASettings.getSngltnInstance(mApp).setDrikAstroLanguage("ta");
        // Sending the pending intent runs the same path the one-minute alarm would, without
        // waiting for it.
        ChghdyaWidgetProvider.getPendingSelfIntent(mApp).send();
        idle();
        widget = shadowOf(manager).getViewFor(widgetId);
        // \p{InTamil} matches the Tamil Unicode block, so the period name must start in Tamil
        // script and end with " - " and a word.
        assertTrue(text(widget, R.id.text_chghdya_name), text(widget, R.id.text_chghdya_name).matches("\\p{InTamil}+.* - \\w+"));
        assertTrue(text(widget, R.id.text_widget_remaining_time).contains("நிமிட"));
        // The redraw must attach the click intent again, or these taps would open nothing.
        assertTapsOpenTheApp(manager, widgetId, secondId);

        // And the device time broadcast the main screen passes on.
        DASettings.getSngltnInstance(mApp).setDrikAstroClockFormat("24");
        // The language is still Tamil from the step above, so the 24-hour times are joined by
        // Tamil text rather than "to".
        new ChghdyaUtils(mApp).braodcastAppStatusChangedNotification(ChghdyaConst.ACTION_UPDATE_DATETIME);
        idle();
        widget = shadowOf(manager).getViewFor(widgetId);
        assertTrue(text(widget, R.id.widget_current_chghdya_time).matches("\\d\\d:\\d\\d\\+? மு \\d\\d:\\d\\d\\+?"));
    }
}
