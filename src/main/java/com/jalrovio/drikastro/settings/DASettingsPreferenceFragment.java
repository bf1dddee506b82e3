/*
 * Shows the app's settings list, stored in the preference file named by SHARED_PREF_STORAGE_KEY,
 * and turns each choice into a DASettings setter call plus an app-status broadcast. onCreate wires
 * five list preferences to onPreferenceChange and points the two city rows at their own screens.
 * showSummaries reads each row's summary back from DASettings, both on resume and after every
 * change, so the list shows what DASettings holds.
 */
package com.jalrovio.drikastro.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;
import com.jalrovio.drikastro.geo.DACityAddActivity;
import com.jalrovio.drikastro.geo.DACitySrchActivity;

/**
 * The settings list. Choices are kept in the same preference file as DASettings, go through its
 * setters, and are announced with their ACTION_UPDATE_* broadcast.
 */
public class DASettingsPreferenceFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    /**
     * The list preferences handled by onPreferenceChange; a key added here also needs its own
     * branch there, otherwise it reaches the final else and is saved through the icon setter.
     */
    private static final String[] LIST_PREF_KEYS = {
            ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_LANGG,
            ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_CLOCK,
            ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT,
            ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ALERT_ICON,
            ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ICON_MUHURTA
    };

    private DASettings mDASettings;
    private ChghdyaUtils mChghdyaUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before addPreferencesFromResource, so the inflated preferences read and write
        // the same file DASettings uses rather than the default preference file.
        getPreferenceManager().setSharedPreferencesName(ChghdyaConst.SHARED_PREF_STORAGE_KEY);
        addPreferencesFromResource(R.xml.preferences);

        mDASettings = DASettings.getSngltnInstance(getActivity());
        mChghdyaUtils = new ChghdyaUtils(getActivity().getApplicationContext());

        for (String key : LIST_PREF_KEYS) {
            // findPreference returns null when the XML has no such key, so every key in
            // LIST_PREF_KEYS must exist in R.xml.preferences.
            findPreference(key).setOnPreferenceChangeListener(this);
        }
        // The city search and add-city rows open an activity when tapped instead of holding a
        // value, so they get an intent and no change listener.
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_GEO)
                .setIntent(new Intent(getActivity(), DACitySrchActivity.class));
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ADDCITY)
                .setIntent(new Intent(getActivity(), DACityAddActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The city may have changed on the search or edit screen.
        showSummaries();
    }

    private void showSummaries() {
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_LANGG)
                .setSummary(mDASettings.getDrikAstroLanguageDsplyStr());
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_CLOCK)
                .setSummary(mDASettings.getDrikAstroClockDsplyStr());
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT)
                .setSummary(mDASettings.getDrikAstroSunriseSnapshotDsplyStr());
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ALERT_ICON)
                .setSummary(mDASettings.getDrikAstroAlertIconDsplyStr());
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ICON_MUHURTA)
                .setSummary(mDASettings.getDrikAstroMuhurtaIconDsplyStr());
        findPreference(ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_GEO)
                .setSummary(mDASettings.getCity());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // List preferences deliver their new value as a String, so this cast holds for every key
        // in LIST_PREF_KEYS.
        String value = (String) newValue;
        String action;

        if (ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_LANGG.equals(key)) {
            mDASettings.setDrikAstroLanguage(value);
            action = ChghdyaConst.ACTION_UPDATE_LANGUAGE;
        } else if (ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_CLOCK.equals(key)) {
            mDASettings.setDrikAstroClockFormat(value);
            action = ChghdyaConst.ACTION_UPDATE_CLOCK;
        } else if (ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT.equals(key)) {
            mDASettings.setDrikAstroSunriseSnapshotType(value);
            action = ChghdyaConst.ACTION_UPDATE_SUNRISE_SNAPSHOT;
        } else if (ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ALERT_ICON.equals(key)) {
            mDASettings.setDrikAstroAlertIconFlag(value);
            action = ChghdyaConst.ACTION_UPDATE_ALERT_ICON;
        } else {
            mDASettings.setDrikAstroChghdyaIcon(value);
            action = ChghdyaConst.ACTION_UPDATE_ICON;
        }

        // The broadcast comes after the setter, so receivers that read DASettings already see the
        // new value.
        mChghdyaUtils.braodcastAppStatusChangedNotification(action);
        // Summaries are read from DASettings, which the setter has just updated, so the changed
        // row shows its new value straight away.
        showSummaries();
        return true;
    }
}
