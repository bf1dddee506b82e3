/*
 * Checks that DASettings starts from a default location, then stores a custom city and, through a
 * fresh instance, reads it back with blank names replaced and longitude limited to 180. Each
 * resetSettings call comes before getSngltnInstance, so the next instance is built from what was
 * stored.
 */
package com.jalrovio.drikastro.settings;

import static org.junit.Assert.assertEquals;

import com.jalrovio.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DASettingsTest {

    @Test
    public void storesACityAndFillsBlankNames() throws Exception {
        // Without this reset, values left by another test would break the default checks below.
        AppTestSupport.resetSettings();
        DASettings settings = DASettings.getSngltnInstance(RuntimeEnvironment.getApplication());
        assertEquals(8633, settings.getDaGeoId());
        assertEquals("Asia/Kolkata", settings.getOlsonTz());

        // Blank city and country come back as placeholder names, while the blank state stays an
        // empty string.
        settings.updateGeoSharedPreferences(new ArrayList<String>(Arrays.asList(
                "-1", " ", "", "  ", "-33.5", "181.5", "12.0", "Australia/Sydney", "10.0")));

        // A fresh instance reads back what was stored.
        AppTestSupport.resetSettings();
        settings = DASettings.getSngltnInstance(RuntimeEnvironment.getApplication());
        assertEquals(-1, settings.getDaGeoId());
        assertEquals("My City", settings.getCity());
        assertEquals("", settings.getState());
        assertEquals("My Country", settings.getCountry());
        assertEquals(-33.5, settings.getCityLatitude(), 1e-6);
        // The stored 181.5 reads back as 180.0.
        assertEquals(180.0, settings.getCityLongitude(), 1e-6);
        assertEquals("Australia/Sydney", settings.getOlsonTz());
        assertEquals(10.0, settings.getCityTzOffset(), 1e-6);
    }
}
