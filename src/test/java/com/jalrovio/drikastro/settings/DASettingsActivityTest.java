/*
 * Drives the settings screen from the main screen's menu. List preferences are changed by calling
 * their change listener and then setting the value, as the dialog would, and the test checks the
 * stored value, the summary and the broadcast that follows. The main screen is paused and stopped
 * while settings are open, then restarted to check that it redrew or relaunched. Broadcasts build
 * up over the whole test, so each contains check passes on any matching broadcast sent so far.
 */
package com.jalrovio.drikastro.settings;

import static com.jalrovio.AppTestSupport.idle;
import static com.jalrovio.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ImageView;

import com.jalrovio.AppTestSupport;
import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.main.ChghdyaMainActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.geo.DACityAddActivity;
import com.jalrovio.drikastro.geo.DACitySrchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DASettingsActivityTest {

    private ActivityController<ChghdyaMainActivity> mMain;
    /**
     * Replaced on every openSettings, so it always refers to the settings screen opened last.
     */
    private DASettingsPreferenceFragment mFragment;
    private DASettingsActivity mSettingsActivity;

    @After
    public void stop() throws Exception {
        AppTestSupport.stopCountdown(mMain.get());
    }

    /** The main screen's menu opens the settings screen, and the main screen goes to the back. */
    private void openSettings() {
        // The menu handler is called directly with a fake item carrying the settings id.
        mMain.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent settings = shadowOf(mMain.get()).getNextStartedActivity();
        mMain.pause().stop();
        mSettingsActivity = Robolectric.buildActivity(DASettingsActivity.class, settings).setup().get();
        idle();
        // The fragment is looked up by its container id; the cast fails if something else sits in
        // that container.
        mFragment = (DASettingsPreferenceFragment) mSettingsActivity.getFragmentManager()
                .findFragmentById(R.id.settings_preference_container);
    }

    /** What a list preference's dialog does with the chosen entry. */
    private ListPreference choose(String key, String value) {
        ListPreference preference = (ListPreference) mFragment.findPreference(key);
        // The value is stored only when the listener accepts it, so a rejected choice leaves the
        // preference unchanged.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
        return preference;
    }

    private void backToMain() {
        // idle lets the broadcasts sent while settings were open, and any posted redraws, finish
        // before the screen is read.
        mMain.restart().start().resume();
        idle();
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        // Returns every action sent since the test began, in the order they were sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private int iconRes(int id) {
        // getCreatedFromResId returns the resource the image was loaded from, which shows which
        // icon set is on screen.
        return shadowOf(((ImageView) mMain.get().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choicesPersistBroadcastAndReachTheMainScreen() throws Exception {
        AppTestSupport.resetSettings();
        mMain = Robolectric.buildActivity(ChghdyaMainActivity.class).setup();
        idle();
        // Drops the first-launch city search start, so openSettings reads the settings intent
        // next.
        shadowOf(mMain.get()).getNextStartedActivity();
        openSettings();
        DASettings settings = DASettings.getSngltnInstance(mSettingsActivity);

        ListPreference clock = choose(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_CLOCK, "12");
        assertEquals("12", settings.getDrikAstroClock());
        assertEquals("12 hour", clock.getSummary());
        assertTrue(broadcasts().contains(ChghdyaConst.ACTION_UPDATE_CLOCK));
        // Read before the style changes, while the main screen still shows the first icon set.
        int traditionalIcon = iconRes(R.id.image_choghadiya_bad_good);
        choose(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ICON_MUHURTA, "modern");
        assertTrue(broadcasts().contains(ChghdyaConst.ACTION_UPDATE_ICON));
        choose(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ALERT_ICON, "1");
        assertEquals("Yes", mFragment.findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ALERT_ICON).getSummary());
        assertTrue(broadcasts().contains(ChghdyaConst.ACTION_UPDATE_ALERT_ICON));
        mSettingsActivity.finish();

        // Clock, icon style and alert icons refresh the main screen.
        backToMain();
        String window = text(mMain.get(), R.id.text_current_muhurta_time);
        assertTrue(window, window.matches("\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M"));
        int modernIcon = iconRes(R.id.image_choghadiya_bad_good);
        // Whether the good or bad icon shows depends on the period running, so either one of a set
        // is accepted.
        assertTrue(modernIcon == R.mipmap.icon_modern_shubh || modernIcon == R.mipmap.icon_modern_ashubh);
        assertTrue(traditionalIcon == R.mipmap.icon_traditional_shubh || traditionalIcon == R.mipmap.icon_traditional_ashubh);

        // The sunrise type resets it; the stored value outlives the settings instance.
        openSettings();
        choose(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT, "astronomical");
        assertTrue(broadcasts().contains(ChghdyaConst.ACTION_UPDATE_SUNRISE_SNAPSHOT));
        assertEquals("Astronomical (upper limb)",
                mFragment.findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT).getSummary());
        backToMain();
        AppTestSupport.resetSettings();
        assertEquals("astronomical", DASettings.getSngltnInstance(mSettingsActivity).getDrikAstroSunriseSnapshotType());

        // Picking the language in use leaves the main screen; another one restarts it.
        openSettings();
        ListPreference language = (ListPreference) mFragment.findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_LANGG);
        // The first entry value is chosen as the language already in use.
        choose(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_LANGG, language.getEntryValues()[0].toString());
        backToMain();
        // No restart is started here, and the main screen stays open.
        assertTrue(!mMain.get().isFinishing());
        openSettings();
        choose(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_LANGG, "ta");
        assertTrue(broadcasts().contains(ChghdyaConst.ACTION_UPDATE_LANGUAGE));
        backToMain();
        Intent restart = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(ChghdyaMainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, and the old main screen is finishing.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(mMain.get().isFinishing());
    }

    @Test
    public void cityEntriesOpenTheSearchAndEditScreens() throws Exception {
        AppTestSupport.resetSettings();
        mMain = Robolectric.buildActivity(ChghdyaMainActivity.class).setup();
        idle();
        openSettings();
        Preference city = mFragment.findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_GEO);
        assertEquals("Ujjain", city.getSummary());
        assertEquals(DACitySrchActivity.class.getName(), city.getIntent().getComponent().getClassName());
        Intent edit = mFragment.findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ADDCITY).getIntent();
        assertEquals(DACityAddActivity.class.getName(), edit.getComponent().getClassName());
        // The edit entry carries no extras, so the edit screen reads the stored city.
        assertEquals(null, edit.getExtras());
    }
}
