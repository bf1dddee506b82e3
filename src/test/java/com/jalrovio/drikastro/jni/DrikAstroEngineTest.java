/*
 * Builds Gowri Panchangam queries for London with DAInputData and hands them to DANativeInterface,
 * then checks the slot strings that come back. The checks cover the serialized query itself,
 * sunrise and sunset times, 16 back-to-back periods with equal day parts, the three time formats,
 * a code sequence for each weekday, and a single flagged present period. Apart from the snapshot
 * type, time format, place and date, every test uses the same fixed service, arithmetic,
 * ayanamsha, clock and school.
 */
package com.jalrovio.drikastro.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The native engine's rules, through the query strings DAInputData writes. It runs in Robolectric's
 * sandbox, like the app, since the native library can be loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class DrikAstroEngineTest {

    private static final String LONDON_TZ = "Europe/London";
    /**
     * JUnit creates a new test instance for each test, so each test gets its own engine object.
     */
    private final DANativeInterface mEngine = new DANativeInterface(null, null);

    /**
     * The date is day/month/year without zero padding, and the time is always midnight as a
     * Gregorian date.
     */
    private static String query(DAInputData.AstroSunriseSnapshotMoment snapshot,
                                DAInputData.AstroTimeFormat format, double lat, double lon,
                                String tz, String ddmmyyyy) {
        DAInputData input = new DAInputData();
        input.mAstroService = DAInputData.AstroService.kDainikMuhurta;
        input.mDainikMuhurtaService = DAInputData.AstroDainikMuhurtaService.kDayGowriPanchangam;
        input.mArithmatic = DAInputData.AstroArithmatic.kArithmaticModern;
        input.mAyanamsha = DAInputData.AstroAyanamsha.kAyanamshaChitraPaksha;
        input.mClock = DAInputData.AstroClock.kModernClock;
        input.mSchool = DAInputData.AstroSchool.kSchoolAmavasyanta;
        input.mSunriseSnapshot = snapshot;
        input.mTimeFormat = format;
        input.mDatetime = new DAInputDtTi(ddmmyyyy, "00:00:00", DAInputDtTi.DAInputDateType.kGregorianCalDate);
        input.mGeoData = new DAGeoData();
        input.mGeoData.mLatitude = lat;
        input.mGeoData.mLongitude = lon;
        input.mGeoData.mAltitude = 0.0;
        input.mGeoData.mOlsonTimezone = tz;
        return input.serializeInputData();
    }

    private String[] londonSlots(DAInputData.AstroSunriseSnapshotMoment snapshot,
                                 DAInputData.AstroTimeFormat format, String date) {
        // London's longitude is west, so it is passed as a negative number.
        return mEngine.getDainikMuhurtaSlots(query(snapshot, format, 51.5074, -0.1278, LONDON_TZ, date));
    }

    /**
     * Expects two-digit hours and minutes at fixed positions, for example "04:43" gives 4 × 60 +
     * 43 = 283.
     */
    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    @Test
    public void serializesTheQueryTheEngineReads() {
        // Keys come in a fixed order separated by '|', and geo-data joins latitude, longitude,
        // altitude and zone with ';'.
        assertEquals("service-group=dainik-muhurta|service-name=gowri-panchangam|sunrise-snapshot=edges"
                        + "|geo-data=51.5074;-0.1278;0.0;Europe/London|date-type=gregorian-cal"
                        + "|input-date=21/6/2024|clock-type=modern|input-time=00:00:00|time-format=hhmm-rounded"
                        + "|da-school=amavasyanta|da-ayanamsha=chitra-paksha|da-arithmatic=modern|da-bitmap=0",
                query(DAInputData.AstroSunriseSnapshotMoment.kSnapshotEdges,
                        DAInputData.AstroTimeFormat.kHHMMRounded, 51.5074, -0.1278, LONDON_TZ, "21/6/2024"));
    }

    @Test
    public void londonSunriseAndSunsetMatchPublishedTimes() {
        String[] slots = londonSlots(DAInputData.AstroSunriseSnapshotMoment.kSnapshotEdges,
                DAInputData.AstroTimeFormat.kHHMMRounded, "21/6/2024");
        // 16 slots: slot 0 starts at sunrise and slot 8 at sunset, so slots 0 to 7 are the day and
        // 8 to 15 the night.
        assertEquals(16, slots.length);
        // Each time must fall within two minutes of the expected one, 04:43 at sunrise and 21:21
        // at sunset.
        assertTrue(slots[0], Math.abs(minutes(slots[0]) - minutes("04:43")) <= 2);
        assertTrue(slots[8], Math.abs(minutes(slots[8]) - minutes("21:21")) <= 2);
    }

    @Test
    public void middleLimbRisesAfterTheUpperLimb() {
        String edges = londonSlots(DAInputData.AstroSunriseSnapshotMoment.kSnapshotEdges,
                DAInputData.AstroTimeFormat.kHHMMRounded, "21/6/2024")[0];
        String middle = londonSlots(DAInputData.AstroSunriseSnapshotMoment.kSnapshotMiddleLimb,
                DAInputData.AstroTimeFormat.kHHMMRounded, "21/6/2024")[0];
        // The middle-limb snapshot must come later than the edges snapshot on the same morning.
        assertTrue(edges + " " + middle, minutes(middle) > minutes(edges));
    }

    @Test
    public void sixteenPeriodsRunFromSunriseToTheNextSunrise() throws Exception {
        DAInputData.AstroSunriseSnapshotMoment edges = DAInputData.AstroSunriseSnapshotMoment.kSnapshotEdges;
        DAInputData.AstroTimeFormat universal = DAInputData.AstroTimeFormat.kYYYYMMDDHHMMSSUni;
        String[] today = londonSlots(edges, universal, "21/6/2024");
        String[] tomorrow = londonSlots(edges, universal, "22/6/2024");
        for (int i = 1; i < 16; i++) {
            // Universal slots read "start-end|code|flag"; the dates use '/', so splitting on '-'
            // or '|' puts the start at [0] and the end at [1]. Each period must end exactly where
            // the next one starts.
            assertEquals(today[i - 1].split("[-|]")[1], today[i].split("[-|]")[0]);
        }
        // The last night period must end where the next day's first period starts.
        assertEquals(tomorrow[0].split("[-|]")[0], today[15].split("[-|]")[1]);

        // The day's eight parts are equal.
        long firstDayPart = parseUtc(today[0].split("[-|]")[1]).getTime() - parseUtc(today[0].split("[-|]")[0]).getTime();
        long lastDayPart = parseUtc(today[7].split("[-|]")[1]).getTime() - parseUtc(today[7].split("[-|]")[0]).getTime();
        // The first and last day parts may differ by at most one second.
        assertTrue(Math.abs(firstDayPart - lastDayPart) <= 1000);

        // The sunrise query names the same moment as the first period's start, in local time.
        String sunriseQuery = query(edges, DAInputData.AstroTimeFormat.kHHMMSS, 51.5074, -0.1278, LONDON_TZ, "21/6/2024")
                .replace("service-group=dainik-muhurta|service-name=gowri-panchangam", "service-group=panchang|service-name=sunrise");
        SimpleDateFormat london = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        london.setTimeZone(TimeZone.getTimeZone(LONDON_TZ));
        // The first start is in UTC, so formatting it in London time adds the summer hour, for
        // example 03:43:10 becomes 04:43:10.
        assertEquals(london.format(parseUtc(today[0].split("[-|]")[0])), mEngine.getSunriseMoment(sunriseQuery)[0]);
    }

    private static java.util.Date parseUtc(String moment) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.parse(moment);
    }

    @Test
    public void writesTheThreeTimeFormats() {
        DAInputData.AstroSunriseSnapshotMoment edges = DAInputData.AstroSunriseSnapshotMoment.kSnapshotEdges;
        String[] universal = londonSlots(edges, DAInputData.AstroTimeFormat.kYYYYMMDDHHMMSSUni, "21/6/2024");
        String[] rounded = londonSlots(edges, DAInputData.AstroTimeFormat.kHHMMRounded, "21/6/2024");
        String[] ampm = londonSlots(edges, DAInputData.AstroTimeFormat.kHHMMRoundedAmPm, "21/6/2024");

        // In June London is UTC+1, so a local sunrise around 04:4x shows as 03:4x in the universal
        // format.
        assertTrue(universal[0], universal[0].matches("2024/06/21 03:4\\d:\\d\\d-2024/06/21 \\d\\d:\\d\\d:\\d\\d\\|0x2000000.\\|[01]"));
        // After local midnight the hours go on from 24 and carry the next-day suffix.
        assertTrue(rounded[12], rounded[12].matches("2\\d:\\d\\d\\+?-2\\d:\\d\\d\\+\\|.*"));
        assertTrue(rounded[15], rounded[15].matches("2\\d:\\d\\d\\+-28:4\\d\\+\\|.*"));
        // A separate code follows the time here; the 04:4x starts carry one code and the 21:2x
        // sunset start, shown as 09:2x, carries another.
        assertTrue(ampm[0], ampm[0].startsWith("04:4") && ampm[0].contains(" 0x10000001-"));
        assertTrue(ampm[8], ampm[8].startsWith("09:2") && ampm[8].contains(" 0x10000002-"));
        assertTrue(ampm[15], ampm[15].contains("-04:4") && ampm[15].contains(" 0x10000001|"));
    }

    @Test
    public void namesThePeriodsByWeekday() {
        DAInputData.AstroSunriseSnapshotMoment edges = DAInputData.AstroSunriseSnapshotMoment.kSnapshotEdges;
        // 16 June 2024 is a Sunday, 17 June a Monday.
        assertEquals("0x20000009 0x20000008 0x2000000b 0x2000000a 0x2000000d 0x2000000e 0x2000000c 0x2000000f"
                        + " 0x2000000e 0x2000000c 0x20000009 0x2000000f 0x20000008 0x2000000b 0x2000000a 0x2000000d",
                codes(londonSlots(edges, DAInputData.AstroTimeFormat.kHHMMRounded, "16/6/2024")));
        assertTrue(codes(londonSlots(edges, DAInputData.AstroTimeFormat.kHHMMRounded, "17/6/2024")).startsWith(
                "0x20000008 0x2000000f 0x2000000b 0x2000000a 0x2000000d 0x2000000e 0x2000000c 0x20000009"));
    }

    private static String codes(String[] slots) {
        StringBuilder codes = new StringBuilder();
        for (String slot : slots) {
            // Takes the field after the first '|', which is the period's code.
            codes.append(codes.length() == 0 ? "" : " ").append(slot.split("\\|")[1]);
        }
        return codes.toString();
    }

    @Test
    public void flagsExactlyOnePeriodForThePresentMoment() {
        // The present lies in today's period day or, before sunrise, in yesterday's.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        int flagged = 0;
        for (int back = 0; back < 2; back++) {
            // Calendar months start at 0, so 1 is added, and the date is written without zero
            // padding.
            String date = day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR);
            for (String slot : mEngine.getDainikMuhurtaSlots(query(DAInputData.AstroSunriseSnapshotMoment.kSnapshotMiddleLimb,
                    DAInputData.AstroTimeFormat.kYYYYMMDDHHMMSSUni, 23.18333, 75.76667, "Asia/Kolkata", date))) {
                // Counts slots across both days whose flag is 1; exactly one must be flagged.
                flagged += slot.endsWith("|1") ? 1 : 0;
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        assertEquals(1, flagged);
    }
}
