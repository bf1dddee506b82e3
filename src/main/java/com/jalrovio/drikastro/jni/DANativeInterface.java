package com.jalrovio.drikastro.jni;

import android.content.Context;
import android.util.Log;

import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.date.DADtContext;
import com.jalrovio.drikastro.settings.DASettings;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/*
 * Drik Astro Native Library Interface. 
 */
public class DANativeInterface {
    /**
     * Needed to reach the DASettings singleton, which supplies location, time zone, clock format
     * and sunrise snapshot type for every query.
     */
    private Context mContext;   // store reference to the calling activity context
    private DADtContext mDADtContext;
    /**
     * Day offset added to the supported start date in setNativeInputDate only. The default 0 means
     * the start date itself; the running-choghadiya and sunrise queries ignore it.
     */
    private int mTabPosition = 0;  // tab position for which native API will be called

    static {
        // Runs once when the class is loaded, so the native methods below are bound before any
        // instance can call them. A missing library fails here, at class initialisation.
        System.loadLibrary("drikastro");
    }

    // constructor
    public DANativeInterface(Context context, DADtContext daDtContext) {
        mContext = context;
        mDADtContext = daDtContext;
    }

    // native methods for fetching Dainik Muhurta slots and sunrise moment from Drik Astro library
    public native String[] getDainikMuhurtaSlots(String inputDataStr);
    /**
     * The no-argument getSunriseMoment() below builds the serialized input and delegates to this
     * native overload.
     */
    public native String[]  getSunriseMoment(String inputDataStr);

    public void setTabPosition(int tabPosition) {
        mTabPosition = tabPosition;
    }

    /**
     * Returns the sunrise moment for today's date, not the tab date, in HH:MM:SS form. Only the
     * first element of the native result is used, so an empty result array throws.
     */
    public String getSunriseMoment(){
        
        DAInputData daInputData = new DAInputData();
        daInputData.mAstroService   = DAInputData.AstroService.kPanchang;
        daInputData.mPanchangService = DAInputData.AstroPanchangService.kSunrise;
        this.setDefaultNativeInputValues(daInputData);
        // Read from settings on every call, because the snapshot type can change between calls.
        this.setNativeInputSunriseSnapshotType(daInputData);
        daInputData.mTimeFormat = DAInputData.AstroTimeFormat.kHHMMSS;
        this.setRunningChoghadiyaNativeInputDate(daInputData);
        this.setNativeInputGeoData(daInputData);
        String inputDataStr = daInputData.serializeInputData();
        return getSunriseMoment(inputDataStr)[0];
    }
    
    // fetch the daily Dainik Muhurta slots as per current date and location 
    public String[] getRunningChoghadiyaNativeOutput() {
        // initialize the DAInputData object with default values; then customize as applicable
        DAInputData daInputData = new DAInputData();

        daInputData.mAstroService   = DAInputData.AstroService.kDainikMuhurta;
        daInputData.mDainikMuhurtaService = DAInputData.AstroDainikMuhurtaService.kDayGowriPanchangam;
        this.setDefaultNativeInputValues(daInputData);

        // sunrise snapshot type could have been changed from Settings menu, so need to set it here
        this.setNativeInputSunriseSnapshotType(daInputData);

        // invariant - modern time format
        daInputData.mTimeFormat = DAInputData.AstroTimeFormat.kYYYYMMDDHHMMSSUni;
        
        //set date as current date rather than Tab Position
        this.setRunningChoghadiyaNativeInputDate(daInputData);
        
        // set geographic coordinates
        this.setNativeInputGeoData(daInputData);

        // serialize the input query for the DA engine
        String inputDataStr = daInputData.serializeInputData();

        Log.d("DrikAstro", "getRunningChoghadiyaNativeOutput() - input string "+inputDataStr);

        // fetch output from the native library
        String[] outputBuffer =  getDainikMuhurtaSlots(inputDataStr);

        // Reading element 0 for the log assumes the native call returned at least one element.
        Log.d("DrikAstro", "getRunningChoghadiyaNativeOutput() - output "+outputBuffer[0]);
        
        return outputBuffer;
    }
    
    // fetch the daily Dainik Muhurta slots as per selected start date and location 
    public String[] getNativeOutput() {
        // initialize the DAInputData object with default values; then customize as applicable
        DAInputData daInputData = new DAInputData();
        
        daInputData.mAstroService   = DAInputData.AstroService.kDainikMuhurta;
        daInputData.mDainikMuhurtaService = DAInputData.AstroDainikMuhurtaService.kDayGowriPanchangam;
        this.setDefaultNativeInputValues(daInputData);
        
        // sunrise snapshot type could have been changed from Settings menu, so need to set it here
        this.setNativeInputSunriseSnapshotType(daInputData);
        
        // clock format as per user preference (12-Hr or 24-Hr)
        this.setNativeInputClockFormat(daInputData);
                
        // Unlike the running-choghadiya query, this one uses the tab-relative date.
        this.setNativeInputDate(daInputData);
        
        // set geographic coordinates
        this.setNativeInputGeoData(daInputData);
        
        // serialize the input query for the DA engine
        String inputDataStr = daInputData.serializeInputData();
        
        // fetch output from the native library
        String[] outputBuffer =  getDainikMuhurtaSlots(inputDataStr);
        
        return outputBuffer;
    }
    
    /**
     * Builds a fresh DAGeoData on each call. Its values are whatever DASettings last loaded or
     * updated.
     */
    void setNativeInputGeoData(DAInputData daInputData) {
        // load location data from Shared Preferences
        DASettings daSettings = DASettings.getSngltnInstance(mContext);
        daInputData.mGeoData = new DAGeoData();
        daInputData.mGeoData.mLatitude      = daSettings.getCityLatitude();
        daInputData.mGeoData.mLongitude     = daSettings.getCityLongitude();
        daInputData.mGeoData.mAltitude      = daSettings.getCityElevation();
        daInputData.mGeoData.mOlsonTimezone = daSettings.getOlsonTz();
    }
    
    void setNativeInputDate(DAInputData daInputData) {
        // set date corresponding to the selected tab position, normally input is taken in Gregorian Calendar date format (by setting appropriate flag)
        GregorianCalendar firstTabRelativeDt = mDADtContext.getSupportedDtCalendar();
        int firstTabDay   = firstTabRelativeDt.get(Calendar.DAY_OF_MONTH);
        int firstTabMonth = firstTabRelativeDt.get(Calendar.MONTH);
        int firstTabYear  = firstTabRelativeDt.get(Calendar.YEAR);
        
        //getting the selected city's timezone
        DASettings daSettings = DASettings.getSngltnInstance(mContext);
        String olsonTimezoneStr = daSettings.getOlsonTz();
        // For an unrecognised ID, TimeZone.getTimeZone falls back to GMT rather than failing.
        TimeZone olsonTimeZone = TimeZone.getTimeZone(olsonTimezoneStr);
        //getting local Gregorian calendar
        GregorianCalendar tmpGCal = (GregorianCalendar)GregorianCalendar.getInstance(olsonTimeZone);
        // The month stays 0-based here because it goes straight back into Calendar. Time-of-day
        // fields keep the current time, but only the date fields are read later.
        tmpGCal.set(firstTabYear, firstTabMonth, firstTabDay);
        // add() carries over month and year ends. For example, day 30 of a 31-day month plus 3
        // tabs gives day 2 of the next month.
        tmpGCal.add(Calendar.DAY_OF_MONTH, mTabPosition);
        
        int curFocusedYear  = tmpGCal.get(Calendar.YEAR);
        int curFocusedMonth = tmpGCal.get(Calendar.MONTH) + 1;  // +1 because Calendar month starts with 0 for January
        int curFocusedDay   = tmpGCal.get(Calendar.DAY_OF_MONTH);
        
        // Day comes first, then month, then year, with no zero padding.
        String focusedDDMMYYYY = Integer.toString(curFocusedDay) + "/" 
                + Integer.toString(curFocusedMonth) + "/" + Integer.toString(curFocusedYear);
        
        Log.d("DrikAstro", "setNativeInputDate() - fetching data for mTabPosition "+mTabPosition+ " with date "+focusedDDMMYYYY);
        
        // Time is fixed at midnight, so only the date selects which day's slots are computed.
        daInputData.mDatetime      = new DAInputDtTi(focusedDDMMYYYY, "00:00:00", DAInputDtTi.DAInputDateType.kGregorianCalDate);
    }
    
    void setRunningChoghadiyaNativeInputDate(DAInputData daInputData) {
        // set the current date, input is taken in Gregorian Calendar date format (by setting appropriate flag)
        GregorianCalendar currentDtCal = mDADtContext.getCurrentDtCalendar();
        int curDay   = currentDtCal.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so January becomes 1.
        int curMonth = currentDtCal.get(Calendar.MONTH) + 1;
        int curYear  = currentDtCal.get(Calendar.YEAR);
                
        String focusedDDMMYYYY = Integer.toString(curDay) + "/" 
                + Integer.toString(curMonth) + "/" + Integer.toString(curYear);
        
        daInputData.mDatetime      = new DAInputDtTi(focusedDDMMYYYY, "00:00:00", DAInputDtTi.DAInputDateType.kGregorianCalDate);
    }

    /**
     * Only the exact value "12" selects the 12-hour AM/PM format. Any other value, including the
     * default "24", gives 24-hour rounded times.
     */
    void setNativeInputClockFormat(DAInputData daInputData) {
        // read shared preference item for Clock Format
        if(DASettings.getSngltnInstance(mContext).getDrikAstroClock().equals(ChghdyaConst.CLOCK_12_HR_KEY)) {
            daInputData.mTimeFormat = DAInputData.AstroTimeFormat.kHHMMRoundedAmPm;
        }
        else {
            daInputData.mTimeFormat = DAInputData.AstroTimeFormat.kHHMMRounded; 
        }
    }

    void setNativeInputSunriseSnapshotType(DAInputData daInputData) {
        // read shared preference item for Sunrise Snapshot Type
        String drikAstroSunriseSnapType = DASettings.getSngltnInstance(mContext).getDrikAstroSunriseSnapshotType();
        // Only "hindu" selects the middle-limb moment. "astronomical" and any other value fall to
        // the edges moment.
        if(drikAstroSunriseSnapType.equals(ChghdyaConst.SUNRISE_SNAPSHOT_HINDU_KEY)) {
            daInputData.mSunriseSnapshot = DAInputData.AstroSunriseSnapshotMoment.kSnapshotMiddleLimb;
        }
        else {
            daInputData.mSunriseSnapshot = DAInputData.AstroSunriseSnapshotMoment.kSnapshotEdges; 
        }
    }
    
    /**
     * Sets only engine-wide defaults. The service, time format, date and geo data must still be
     * set by the caller.
     */
    void setDefaultNativeInputValues(DAInputData daInputData) {
        daInputData.mArithmatic      = DAInputData.AstroArithmatic.kArithmaticModern; 
        daInputData.mAyanamsha       = DAInputData.AstroAyanamsha.kAyanamshaChitraPaksha;
        daInputData.mClock           = DAInputData.AstroClock.kModernClock;
        daInputData.mSchool          = DAInputData.AstroSchool.kSchoolAmavasyanta;
        daInputData.mBitmap          = 0L;
    }
}
