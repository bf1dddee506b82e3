/*
 * Runs the city screens end to end. On a fresh first launch the main activity starts the city
 * search. The test builds that screen from the recorded intent, filters it, picks London, and then
 * builds the edit screen from the intent the search started. While the other screens run, the main
 * controller is paused and stopped, and it is restarted later to check that it redraws for the new
 * city. The second test reopens the edit screen with no extras, changes names, coordinates and
 * zone, and checks what reaches the settings, the geo id included.
 */
package com.jalrovio.drikastro.geo;

import static com.jalrovio.AppTestSupport.idle;
import static com.jalrovio.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrovio.AppTestSupport;
import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.main.ChghdyaMainActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.settings.DASettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DACityScreensTest {

    /**
     * Kept for the whole test so the main screen can be paused, stopped and brought back after the
     * other screens finish.
     */
    private ActivityController<ChghdyaMainActivity> mMain;

    @Before
    public void firstLaunch() throws Exception {
        AppTestSupport.resetSettings();
        // setup runs create, start and resume; on the first launch this starts the city search
        // that pickLondon collects.
        mMain = Robolectric.buildActivity(ChghdyaMainActivity.class).setup();
        idle();
    }

    @After
    public void stop() throws Exception {
        AppTestSupport.stopCountdown(mMain.get());
    }

    private DASettings settings() {
        return DASettings.getSngltnInstance(RuntimeEnvironment.getApplication());
    }

    private static Spinner spinner(DACityAddActivity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    /**
     * idle lets posted work, such as spinner selection callbacks, run before the caller reads the
     * screen.
     */
    private static DACityAddActivity editCity(Intent intent) {
        DACityAddActivity edit = Robolectric.buildActivity(DACityAddActivity.class, intent).setup().get();
        idle();
        return edit;
    }

    /** The first launch's city search: filter, pick London, keep the edit screen's values. */
    private DACityAddActivity pickLondon() {
        // This must be the first start read from the main screen, because getNextStartedActivity
        // consumes starts in order.
        Intent search = shadowOf(mMain.get()).getNextStartedActivity();
        mMain.pause().stop();
        DACitySrchActivity searchScreen = Robolectric.buildActivity(DACitySrchActivity.class, search).setup().get();
        ListView list = (ListView) searchScreen.findViewById(R.id.list_citysrch);
        // The unfiltered list has 17 cities, and each row shows the name on one line and "state,
        // country" on the next.
        assertEquals(17, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("Ujjain\nMadhya Pradesh, India", first.getText().toString());

        ((EditText) searchScreen.findViewById(R.id.input_citysrch)).setText("Lond");
        // Filtering runs through the looper, so the count is only 1 after idle.
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the single remaining row finishes the search, stores London's id and zone, and
        // starts the edit screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(searchScreen.isFinishing());
        assertEquals(8606, settings().getDaGeoId());
        assertEquals("Europe/London", settings().getOlsonTz());

        Intent edit = shadowOf(searchScreen).getNextStartedActivity();
        assertEquals(DACityAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("London", edit.getStringArrayListExtra("CITY_GEO_DATA").get(1));
        // The edit intent carries the city's fields with the name at index 1 and a 12-entry list
        // under OLSON_DATA.
        assertEquals(12, edit.getStringArrayListExtra("OLSON_DATA").size());
        return editCity(edit);
    }

    @Test
    public void searchPicksACityThatTheMainScreenShows() throws Exception {
        DACityAddActivity edit = pickLondon();
        // saveCityGeoData takes a View; the test calls it directly with null.
        edit.saveCityGeoData(null);
        assertTrue(edit.isFinishing());
        assertEquals(8606, settings().getDaGeoId());

        // Brings the stopped main screen back through restart, start and resume; idle lets its
        // redraw finish.
        mMain.restart().start().resume();
        idle();
        ListAdapter rows = AppTestSupport.firstTabRows(mMain.get());
        // The footer is the last row of the first tab's list.
        View footer = rows.getView(rows.getCount() - 1, null, new ListView(mMain.get()));
        String note = ((TextView) footer.findViewById(R.id.text_footer_dst_note)).getText().toString();
        assertEquals("24 hour clock, local time of London, United Kingdom (daylight saving included where the zone keeps it).", note);
        // The date label and running block are in London's zone now.
        String window = text(mMain.get(), R.id.text_current_muhurta_time);
        assertTrue(window, window.matches("\\d\\d:\\d\\d\\+? to \\d\\d:\\d\\d\\+?"));
    }

    @Test
    public void editShowsTheStoredCityAndSavesItsEdits() throws Exception {
        // Saving London first gives the extras-free edit screen a stored city to read.
        pickLondon().saveCityGeoData(null);

        // The settings entry opens the edit screen with no extras: it reads the stored city.
        DACityAddActivity edit = editCity(new Intent(RuntimeEnvironment.getApplication(), DACityAddActivity.class));
        assertEquals("London", ((EditText) edit.findViewById(R.id.city_name_val)).getText().toString());
        assertEquals("England", ((EditText) edit.findViewById(R.id.city_state_val)).getText().toString());
        assertEquals("Europe/London", spinner(edit, R.id.tzolson_val_left).getSelectedItem());
        assertEquals("0.0", spinner(edit, R.id.tzoffset_val).getSelectedItem());
        // 51.50853 N, 0.12574 W as degrees, minutes, seconds and sign.
        assertEquals(51, spinner(edit, R.id.lat_degs).getSelectedItemPosition());
        assertEquals(30, spinner(edit, R.id.lat_mins).getSelectedItemPosition());
        // Worked values: 0.50853 degrees is 30.51 minutes, so 30 minutes, and 0.51 minutes is 30.7
        // seconds, so 30; the spinners therefore truncate rather than round. Likewise 0.12574
        // degrees gives 7 minutes and 32.7 seconds, so 7 and 32.
        assertEquals(30, spinner(edit, R.id.lat_secs).getSelectedItemPosition());
        assertEquals("N", spinner(edit, R.id.lat_sign).getSelectedItem());
        assertEquals(7, spinner(edit, R.id.long_mins).getSelectedItemPosition());
        assertEquals(32, spinner(edit, R.id.long_secs).getSelectedItemPosition());
        assertEquals("W", spinner(edit, R.id.long_sign).getSelectedItem());

        // A paste with a character outside letters, digits, space, - ' . is dropped whole.
        EditText name = (EditText) edit.findViewById(R.id.city_name_val);
        name.append("#1");
        name.append(" St. John's-2");
        assertEquals("London St. John's-2", name.getText().toString());

        // Changing the zone moves the offset.
        spinner(edit, R.id.tzolson_val_left).setSelection(10);
        idle();
        assertEquals("Asia/Tokyo", spinner(edit, R.id.tzolson_val_left).getSelectedItem());
        assertEquals("9.0", spinner(edit, R.id.tzoffset_val).getSelectedItem());
        spinner(edit, R.id.lat_secs).setSelection(0);
        // Zero seconds and the second sign entry give 51 degrees 30 minutes south, stored as
        // -51.5.
        spinner(edit, R.id.lat_sign).setSelection(1);
        edit.saveCityGeoData(null);

        assertEquals("London St. John's-2", settings().getCity());
        assertEquals(-51.5, settings().getCityLatitude(), 1e-5);
        // The longitude keeps its stored value; rebuilding it from the 0, 7 and 32 spinners would
        // give -0.12556, which is outside the 1e-5 tolerance.
        assertEquals(-0.12574, settings().getCityLongitude(), 1e-5);
        assertEquals("Asia/Tokyo", settings().getOlsonTz());
        assertEquals(9.0, settings().getCityTzOffset(), 1e-6);
        // A moved real city gets id 0, and each later move one less.
        assertEquals(0, settings().getDaGeoId());
        boolean geoSent = false;
        // Scans every broadcast the application has sent since the test began, so one geo update
        // anywhere is enough.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            geoSent |= ChghdyaConst.ACTION_UPDATE_GEO.equals(intent.getAction());
        }
        assertTrue(geoSent);

        edit = editCity(new Intent(RuntimeEnvironment.getApplication(), DACityAddActivity.class));
        // Setting one whole degree of longitude moves the city again; rebuilt from the spinners
        // this gives 1.12556 west, within 1e-3 of -1.12574.
        spinner(edit, R.id.long_degs).setSelection(1);
        edit.saveCityGeoData(null);
        assertEquals(-1, settings().getDaGeoId());
        assertEquals(-1.12574, settings().getCityLongitude(), 1e-3);

        // Names alone keep the id.
        edit = editCity(new Intent(RuntimeEnvironment.getApplication(), DACityAddActivity.class));
        ((EditText) edit.findViewById(R.id.city_country_val)).setText("UK");
        edit.saveCityGeoData(null);
        assertEquals(-1, settings().getDaGeoId());
        assertEquals("UK", settings().getCountry());
        // Saving the city clears the first-launch flag.
        assertFalse(settings().getFirstLaunchFlag());
    }
}
