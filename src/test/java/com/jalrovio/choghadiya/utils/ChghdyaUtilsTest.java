/*
 * Robolectric tests of ChghdyaUtils' formatting: converting universal date-time strings to the
 * user's 24- or 12-hour clock for a given day, the HH:MM:SS countdown, the language-dependent
 * window suffix, and reading engine output lines into list rows. setUp resets the DASettings
 * singleton, applies its locale and fixes a reference day at noon in Asia/Kolkata, which every
 * conversion is measured against.
 */
package com.jalrovio.choghadiya.utils;

import static org.junit.Assert.assertEquals;

import com.jalrovio.AppTestSupport;
import com.jalrovio.choghadiya.fragments.ChghdyaListRowItem;
import com.jalrovio.drikastro.settings.DASettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChghdyaUtilsTest {

    private DASettings mSettings;
    private ChghdyaUtils mUtils;
    private GregorianCalendar mDay;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSettings();
        mSettings = DASettings.getSngltnInstance(RuntimeEnvironment.getApplication());
        mSettings.setDrikAstroLocale();
        mUtils = new ChghdyaUtils(RuntimeEnvironment.getApplication());
        // The default city, Ujjain, is in Asia/Kolkata (UTC+5:30).
        mDay = new GregorianCalendar(TimeZone.getTimeZone("Asia/Kolkata"));
        // Calendar months are zero-based, so 11 is the twelfth month.
        mDay.set(2026, 11, 17, 12, 0, 0);
    }

    @Test
    public void convertsUniversalMomentsToTheUserClock() {
        // At UTC+5:30, 01:29:31 becomes 06:59:31 and shows as 07:00, while 01:29:29 becomes
        // 06:59:29 and shows as 06:59, so seconds round to the nearest minute.
        assertEquals("07:00", mUtils.convertUniversalDtTiToStandardMoment("2026/12/17 01:29:31", mDay));
        assertEquals("06:59", mUtils.convertUniversalDtTiToStandardMoment("2026/12/17 01:29:29", mDay));
        // 20:30 UTC is 02:00 local on the following day; on the 24-hour clock it is shown as 24 +
        // 2 = 26:00, with a + marker.
        assertEquals("26:00+", mUtils.convertUniversalDtTiToStandardMoment("2026/12/17 20:30:00", mDay));

        mSettings.setDrikAstroClockFormat("12");
        // In 12-hour form 07:00 UTC becomes 12:30 PM, 18:30 UTC is local midnight at 12:00 AM, and
        // the next-day 02:00 loses its + marker.
        assertEquals("12:30 PM", mUtils.convertUniversalDtTiToStandardMoment("2026/12/17 07:00:00", mDay));
        assertEquals("12:00 AM", mUtils.convertUniversalDtTiToStandardMoment("2026/12/17 18:30:00", mDay));
        assertEquals("02:00 AM", mUtils.convertUniversalDtTiToStandardMoment("2026/12/17 20:30:00", mDay));
        assertEquals("06:15 AM - 01:05 PM",
                mUtils.formatMuhurtaWindowMomentsForUserClock("06:15 0x10000001 - 01:05 0x10000002"));
    }

    @Test
    public void formatsTheCountdownAndTheWindowSuffix() {
        // 3 723 000 ms is 3600 + 120 + 3 seconds, so 01:02:03.
        assertEquals("01:02:03", mUtils.convMilliSecToHHMMSS(3723000L));
        // 90 000 000 ms is 25 hours, yet the result reads 01:00:00, so hours wrap at 24.
        assertEquals("01:00:00", mUtils.convMilliSecToHHMMSS(90000000L));
        // With the default language the window is returned unchanged, while in Tamil " upto" is
        // appended.
        assertEquals("06:15 to 07:35", mUtils.checkAndAddMuhurtaWindowSuffix("06:15 to 07:35"));
        mSettings.setDrikAstroLanguage("ta");
        assertEquals("06:15 to 07:35 upto", mUtils.checkAndAddMuhurtaWindowSuffix("06:15 to 07:35"));
    }

    @Test
    public void readsTheEngineOutputIntoRows() {
        ArrayList<ChghdyaListRowItem> rows = new ArrayList<ChghdyaListRowItem>();
        // Each raw line is a time range, a name code and a running flag, separated by |; the index
        // of the line flagged 1 is returned, here 1.
        int running = mUtils.processChoghadiyaMuhurtaRawData(new String[] {
                "06:00-07:20|0x20000009|0", "07:20-08:40|0x2000000f|1", "08:40-10:00|0x2000000b|0"}, rows);
        assertEquals(1, running);
        // The row's name is the code as given with a "dahex_" prefix, and its time is the range
        // unchanged.
        assertEquals("dahex_0x2000000f", rows.get(1).getChghdyaName());
        assertEquals("07:20-08:40", rows.get(1).getChghdyaTime());
        // When no line is flagged 1, the result is -1.
        assertEquals(-1, mUtils.processChoghadiyaMuhurtaRawData(new String[] {"06:00-07:20|0x20000009|0"},
                new ArrayList<ChghdyaListRowItem>()));
    }
}
