/*
 * Tracks which choghadiya period is running for the configured location and how long it has left.
 * setChoghadiyaDisplayDate first moves the shared DADtContext back a day when the current moment
 * is before that day's sunrise. getRunningChoghadiyaMuhurtaRawData then asks the native interface
 * for row data and lets ChghdyaUtils fill the row list and return the running index. An index of
 * -1 means no running period is loaded; the reset and sunrise cross-over methods return to that
 * state, and the index getters need it to point at a valid row.
 */
package com.jalrovio.choghadiya.main;

import android.content.Context;
import android.util.Log;

import com.jalrovio.choghadiya.fragments.ChghdyaListRowItem;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;
import com.jalrovio.drikastro.date.DADtContext;
import com.jalrovio.drikastro.jni.DANativeInterface;
import com.jalrovio.drikastro.settings.DASettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ChghdyaRunningMngr {

    private Context mContext;

    private DADtContext mDADtContext;
    /**
     * Raw native output from the last load attempt; set to null on reset and cross-over.
     */
    private String[] mRunningChghdyaNativeOp;
    /**
     * Stays -1 until a load finds the running row; after that it indexes mRunningChghdyaRowItems.
     */
    private int mRunningChghdyaIdx;
    private ArrayList<ChghdyaListRowItem> mRunningChghdyaRowItems;

    private DANativeInterface mDANativeInterface;
    private DASettings mDASettings;

    private ChghdyaUtils mChghdyaUtils;

    /**
     * Static, so every instance shares one retry counter; each load sets it back to zero.
     */
    private static int sWaitIteration = 0;

    public ChghdyaRunningMngr(Context context, DADtContext dadtCntxt) {
        mContext = context;
        mDADtContext = dadtCntxt;
        mRunningChghdyaIdx = -1;
        mRunningChghdyaRowItems = new ArrayList<ChghdyaListRowItem>();
        mDANativeInterface = new DANativeInterface(mContext, mDADtContext);
        mDASettings = DASettings.getSngltnInstance(mContext);
        mChghdyaUtils = new ChghdyaUtils(mContext);
    }

    /**
     * Leaves the date context unchanged when the current moment is at or after sunrise, or when
     * parsing fails.
     */
    public void setChoghadiyaDisplayDate() {
        String sunriseDDMMSS = mDANativeInterface.getSunriseMoment();

        String olsonTimezoneStr = mDASettings.getOlsonTz();
        TimeZone olsonTimezone = TimeZone.getTimeZone(olsonTimezoneStr);

        try {
            // Parse today's sunrise moment in the location's timezone
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(olsonTimezone);

            GregorianCalendar curGregCal = mDADtContext.getCurrentDtCalendar();
            final int curYear = curGregCal.get(GregorianCalendar.YEAR);
            // Calendar months are zero-based, so adding 1 gives 1 to 12. Month and day are not
            // zero-padded (month 3, day 5 gives "-3-5"), which SimpleDateFormat's numeric parsing
            // still accepts.
            final int curMonth = curGregCal.get(GregorianCalendar.MONTH) + 1;
            final int curDay = curGregCal.get(GregorianCalendar.DAY_OF_MONTH);

            String curDate = Integer.toString(curYear)
                    + ChghdyaConst.DA_HYPHEN
                    + Integer.toString(curMonth)
                    + ChghdyaConst.DA_HYPHEN
                    + Integer.toString(curDay);

            // The native sunrise text must be in HH:mm:ss form to fit the pattern; otherwise parse
            // throws ParseException.
            Date sunriseDtTi = sdf.parse(curDate + ChghdyaConst.DA_SPACE + sunriseDDMMSS);
            long sunriseStdTimeInMilliSec = sunriseDtTi.getTime();

            // Current time
            long curStdTime = Calendar.getInstance(olsonTimezone).getTimeInMillis();

            // Before sunrise the choghadiya still belongs to the previous day
            if (curStdTime < sunriseStdTimeInMilliSec) {
                mDADtContext.updateDtContextForPreviousDay();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when an index is already loaded, so callers must set it to -1 first. Each
     * failed attempt sleeps 100 ms while the counter runs 0 through 10. The 12th failed native
     * call, after about 1.1 s of sleeping, ends the process.
     */
    public void getRunningChoghadiyaMuhurtaRawData() {
        sWaitIteration = 0;
        while (-1 == mRunningChghdyaIdx) {
            mRunningChghdyaNativeOp = mDANativeInterface.getRunningChoghadiyaNativeOutput();
            // Cleared before each attempt so rows from a failed attempt are not mixed into the
            // next one.
            mRunningChghdyaRowItems.clear();

            mRunningChghdyaIdx = mChghdyaUtils.processChoghadiyaMuhurtaRawData(
                                                    mRunningChghdyaNativeOp,
                                                    mRunningChghdyaRowItems);

            if (-1 == mRunningChghdyaIdx) {
                if (sWaitIteration <= 10) {
                    try {
                        Log.d("DrikAstro",
                                "getRunningChoghadiyaMuhurtaRawData() - going to sleep for 100 ms");
                        sWaitIteration++;
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // retry on interruption
                    }
                } else {
                    Log.d("DrikAstro",
                            "getRunningChoghadiyaMuhurtaRawData() - slept more than 1 sec" +
                                    " and now in zombie state");
                    Log.d("DrikAstro",
                            "getRunningChoghadiyaMuhurtaRawData() - going to terminate app.");

                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(0);
                    break;
                }
            }
        }
    }

    /**
     * End of the running period minus the current time, in milliseconds; negative once the period
     * is over. Needs a loaded index, because -1 makes get throw.
     */
    public long getRemainingTimeInMilliSeconds() {
        long curUtcTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();

        ChghdyaListRowItem curChoghadiyaItems = mRunningChghdyaRowItems.get(mRunningChghdyaIdx);
        return getCurrentChghdyaEndTime(curChoghadiyaItems.getChghdyaTime()) - curUtcTime;
    }

    /**
     * Expects "start-end" text whose end part is yyyy/MM/dd HH:mm:ss in UTC. The dates use
     * slashes, so the hyphen splits only between the two times. Returns 0 when parsing fails.
     */
    private long getCurrentChghdyaEndTime(String currChghdyaTime) {
        long endChghdyaUtcTimeInMilliSec = 0l;

        String endChghdyaYYYYMMDDHHMMSSTime =
                currChghdyaTime.split(ChghdyaConst.DA_TIME_SEPARATOR)[1];

        try {
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(utcTimeZone);

            Date endChghdyaDtTi = sdf.parse(endChghdyaYYYYMMDDHHMMSSTime);
            endChghdyaUtcTimeInMilliSec = endChghdyaDtTi.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return endChghdyaUtcTimeInMilliSec;
    }

    public int getRunningChoghadiyaIndex() {
        return mRunningChghdyaIdx;
    }

    /**
     * The caller must keep the index inside the row list; past the end, getCurrentChoghadiyaItems
     * throws IndexOutOfBoundsException.
     */
    protected void moveRunningChoghadiyaIndex() {
        mRunningChghdyaIdx++;
    }

    public ChghdyaListRowItem getCurrentChoghadiyaItems() {
        return mRunningChghdyaRowItems.get(mRunningChghdyaIdx);
    }

    protected void handleChoghadiyaDayCrossOverAtSunrise() {
        Log.d("DrikAstro", "handleChoghadiyaDayCrossOverAtSunrise() - " +
                "updating current date context to next day");
        // Must be -1 before the reload below; otherwise the load loop would not run and the old
        // index would stay.
        mRunningChghdyaIdx = -1;

        // Update Dt context to next day
        mDADtContext.updateCurrentDtContextForNextDay();

        mRunningChghdyaRowItems.clear();
        mRunningChghdyaNativeOp = null;
        getRunningChoghadiyaMuhurtaRawData();
    }

    /**
     * Does not reload, unlike the cross-over; the next getRunningChoghadiyaMuhurtaRawData call
     * fetches data for the reset date context.
     */
    protected void resetRunningChoghadiyaData() {
        mRunningChghdyaIdx = -1;
        mDADtContext.resetDtContext();

        mRunningChghdyaRowItems.clear();
        mRunningChghdyaNativeOp = null;
    }
}
