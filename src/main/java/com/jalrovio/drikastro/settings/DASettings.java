/*
 * Keeps the app's user settings in static fields, loaded once from a private SharedPreferences
 * file and then read from memory. getSngltnInstance creates the single instance from the
 * application context; the constructor opens the preference file and copies the key names, and
 * populateSettingsWithSharedPreferrences then fills every cached value, using built-in defaults
 * where a key is absent. Each setter changes the cached field and then commits it to storage, so
 * the getters never read storage again. The display-string getters map stored option keys to
 * localized resource strings.
 */
package com.jalrovio.drikastro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.strings.ChghdyaConst;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

// The DASettings class is single ton class that provides settings to the app which should be configurable, 
// alongwith their respective get - set methods. It gives all the setting at the app's fragment and 
// asynctask (wherever needed). By default it is set to Ujjain location, Ujjain TimeZone and Language English
public class DASettings implements Serializable {
    //static instance of class
    private static DASettings sDASetting = null;
    
    //context
    private static Context mContext = null;

    // preference variables
    private static boolean mPrefFirstLaunch = true;
    /**
     * Cached option keys, null until the instance is created and
     * populateSettingsWithSharedPreferrences has run.
     */
    private static String mPrefDAClock = null;
    private static String mPrefDAChghdyaIcon = null;
    private static String mPrefDAMath = null;
    private static String mPrefDALngg = null;
    private static String mPrefDASunriseSnapshot = null;
    private static String mPrefDAAlertIconFlag = null;
    
    /**
     * Cached location values; they stay at zero or null until the first getSngltnInstance call
     * loads them.
     */
    private static int mPrefDAGeoId = 0;
    private static float mPrefDAGeoLatitude = 0;
    private static float mPrefDAGeoLongitude = 0;
    private static float mPrefDAGeoElevation = 0;
    private static String mPrefDAGeoOlsonTz = null;
    private static String mPrefDAGeoCity = null;
    private static String mPrefDAGeoCountry = null;
    private static String mPrefDAGeoState = null;
    private static float mPrefDAGeoOffset = 0;
    
    // android specific preference variables
    private static SharedPreferences mDASharedPref = null;
    /**
     * Preference key names, copied from ChghdyaConst in the constructor and used for every read
     * and write below.
     */
    private static String mPrefDAFirstLaunchKey = null;
    private static String mPrefDAGeoIdKey = null;
    private static String mPrefDACityKey = null;
    private static String mPrefDAStateKey = null;
    private static String mPrefDACntryKey = null;
    private static String mPrefDALatKey = null;
    private static String mPrefDALongKey = null;
    private static String mPrefDAElvtnKey = null;
    private static String mPrefDAOlsonTzKey = null;
    private static String mPrefDATzOffsetKey = null;
    private static String mPrefDASchlKey = null;
    private static String mPrefDASunriseSnapshotKey = null;
    private static String mPrefDAAlertIconKey = null;
    private static String mPrefDALanggKey = null;
    private static String mPrefDAClockKey = null;
    private static String mPrefDAMuhurtaIconKey = null;
    public boolean mSharedPrefChanged = false;
    
    // private constructor, instance is obtained through getSngltnInstance()
    private DASettings(Context c) {
        // Holds the application context passed in by getSngltnInstance, so this static field does
        // not keep an activity alive.
        mContext = c;
        
        String prefStrgKey = ChghdyaConst.SHARED_PREF_STORAGE_KEY;
        // MODE_PRIVATE limits the preference file to this app.
        mDASharedPref = mContext.getSharedPreferences(prefStrgKey, Context.MODE_PRIVATE);
       
        // shared preference key
        mPrefDAFirstLaunchKey = ChghdyaConst.KEY_SHARED_PREF_FIRST_LAUNCH;
        mPrefDAGeoIdKey = ChghdyaConst.KEY_SHARED_PREF_GEO_DA_ID;
        mPrefDACityKey = ChghdyaConst.KEY_SHARED_PREF_GEO_CITY;
        mPrefDAStateKey = ChghdyaConst.KEY_SHARED_PREF_GEO_STATE;
        mPrefDACntryKey = ChghdyaConst.KEY_SHARED_PREF_GEO_COUNTRY;
        mPrefDALatKey = ChghdyaConst.KEY_SHARED_PREF_GEO_LATITUDE;
        mPrefDALongKey = ChghdyaConst.KEY_SHARED_PREF_GEO_LONGITUDE;
        mPrefDAElvtnKey = ChghdyaConst.KEY_SHARED_PREF_GEO_ELEVATION;
        mPrefDAOlsonTzKey = ChghdyaConst.KEY_SHARED_PREF_GEO_OLSONTZ;
        mPrefDATzOffsetKey = ChghdyaConst.KEY_SHARED_PREF_GEO_TZOFFSET;
        mPrefDASchlKey = ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_SCHL;
        mPrefDALanggKey = ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_LANGG;
        mPrefDASunriseSnapshotKey = ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT;
        mPrefDAAlertIconKey = ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ALERT_ICON;
        mPrefDAClockKey = ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_CLOCK;
        mPrefDAMuhurtaIconKey = ChghdyaConst.KEY_SHARED_PREF_DRIKASTRO_ICON_MUHURTA;
    }
	
    // Lazy initialization of the singleton instance
	public static DASettings getSngltnInstance(Context c) {
	    // Only the first call builds and loads the instance; later calls ignore the context
	    // argument and return the same object.
	    if(sDASetting == null) {
	        sDASetting = new DASettings(c.getApplicationContext());
	        // Must follow the constructor, because loading reads mDASharedPref and the key fields
	        // that the constructor sets; calling it first would dereference null.
	        DASettings.populateSettingsWithSharedPreferrences();
	    }
	    return sDASetting;
	}
	
	// set local app setting variables with shared preferences configurations files values
	private static void populateSettingsWithSharedPreferrences(){
	    // load shared preference happens only once during app intialization
        mPrefFirstLaunch = mDASharedPref.getBoolean(mPrefDAFirstLaunchKey, true);
        // Each default applies only when its key has never been stored, so a fresh install gets
        // the Ujjain city record until updateGeoSharedPreferences writes a real one.
        mPrefDAGeoId = mDASharedPref.getInt(mPrefDAGeoIdKey, 8633);
        mPrefDAGeoLatitude = mDASharedPref.getFloat(mPrefDALatKey, 23.18333f);
        mPrefDAGeoLongitude = mDASharedPref.getFloat(mPrefDALongKey, 75.76667f);  
        mPrefDAGeoElevation = mDASharedPref.getFloat(mPrefDAElvtnKey, 491.0f);
        mPrefDAGeoOlsonTz = mDASharedPref.getString(mPrefDAOlsonTzKey, "Asia/Kolkata");
        mPrefDAGeoCity = mDASharedPref.getString(mPrefDACityKey, "Ujjain");
        mPrefDAGeoState = mDASharedPref.getString(mPrefDAStateKey, "Madhya Pradesh");
        mPrefDAGeoState = mDASharedPref.getString(mPrefDAStateKey, mPrefDAGeoState);
        mPrefDAGeoCountry = mDASharedPref.getString(mPrefDACntryKey, ChghdyaConst.DA_COUNTRY_INDIA);
        
        mPrefDALngg = mDASharedPref.getString(mPrefDALanggKey, ChghdyaConst.DA_LANG_EN);
        mPrefDASunriseSnapshot = mDASharedPref.getString(mPrefDASunriseSnapshotKey, ChghdyaConst.SUNRISE_SNAPSHOT_HINDU_KEY);
        mPrefDAAlertIconFlag = mDASharedPref.getString(mPrefDAAlertIconKey, ChghdyaConst.ALERT_ICON_DISABLE_KEY);
        mPrefDAClock = mDASharedPref.getString(mPrefDAClockKey, ChghdyaConst.CLOCK_24_HR_KEY);
        mPrefDAChghdyaIcon = mDASharedPref.getString(mPrefDAMuhurtaIconKey, ChghdyaConst.ICON_TRADITIONAL_KEY);
        // Always "Modern": it is neither read from nor written to storage, so getDrikAstroMath
        // returns this constant.
        mPrefDAMath           = "Modern";
        mPrefDAGeoOffset = mDASharedPref.getFloat(mPrefDATzOffsetKey, 5.5f);
	}
	
	// to update shared preferences (for geographic information related items)
	public void updateGeoSharedPreferences(ArrayList<String> geoTokens) {
	    // All nine values go into one editor and are committed together at the end. The cached
	    // fields change as each token is parsed, however, so a NumberFormatException or a list
	    // shorter than nine tokens leaves the earlier fields changed in memory while nothing is
	    // persisted.
	    SharedPreferences.Editor spEdtr = mDASharedPref.edit();
	    
	    /* tokens for populating city shared preferences data
	     * token index   0: DA city identifier
	     *             1: city name
	     *             2: state name
	     *             3: country name
	     *             4: latitude
	     *             5: longitude
	     *             6: elevation
	     *             7: timzone identifier
	     *             8: timezone offset
	     */
	    
	    mPrefDAGeoId = Integer.parseInt(geoTokens.get(0));
	    spEdtr.putInt(mPrefDAGeoIdKey, mPrefDAGeoId);
	    mPrefDAGeoCity = geoTokens.get(1);
	    // A blank or whitespace-only name, e.g. "  ", becomes "My City"; the state token gets no
	    // such check and may stay empty.
	    if(mPrefDAGeoCity.trim().length() == 0)   // to ensure there is always a minimum token entry for displayed city name
	        mPrefDAGeoCity = "My City";
	    spEdtr.putString(mPrefDACityKey, mPrefDAGeoCity);
	    mPrefDAGeoState = geoTokens.get(2);
	    spEdtr.putString(mPrefDAStateKey, mPrefDAGeoState);
	    mPrefDAGeoCountry = geoTokens.get(3);
	    if(mPrefDAGeoCountry.trim().length() == 0)   // to ensure there is always a minimum token entry for displayed country name
	        mPrefDAGeoCountry = "My Country";
	    spEdtr.putString(mPrefDACntryKey, mPrefDAGeoCountry);
	    
	    // Latitude is stored as parsed, with no range check.
	    mPrefDAGeoLatitude = Float.parseFloat(geoTokens.get(4));
	    spEdtr.putFloat(mPrefDALatKey, mPrefDAGeoLatitude);
	    mPrefDAGeoLongitude = Float.parseFloat(geoTokens.get(5));
	    // Only the upper bound is clamped: "181.5" becomes 180, while a value below -180 passes
	    // unchanged.
	    if(mPrefDAGeoLongitude>180.0f) 
	        mPrefDAGeoLongitude = 180;
	    spEdtr.putFloat(mPrefDALongKey, mPrefDAGeoLongitude);
	    
	    mPrefDAGeoElevation = Float.parseFloat(geoTokens.get(6));
	    spEdtr.putFloat(mPrefDAElvtnKey, mPrefDAGeoElevation);
	    
	    mPrefDAGeoOlsonTz = geoTokens.get(7);
	    spEdtr.putString(mPrefDAOlsonTzKey, mPrefDAGeoOlsonTz);
	    mPrefDAGeoOffset = Float.parseFloat(geoTokens.get(8));
	    spEdtr.putFloat(mPrefDATzOffsetKey, mPrefDAGeoOffset);
	    
	    // commit writes synchronously on the calling thread before returning.
	    spEdtr.commit();
	}
	
	// set and persist the language
	public void setDrikAstroLanguage(String argDrikAstroLang){
	    // As in every setter here, the cached value changes before the commit, so getters return
	    // the new value at once.
	    mPrefDALngg = argDrikAstroLang;
	    SharedPreferences.Editor spEdtr = mDASharedPref.edit();
        spEdtr.putString(mPrefDALanggKey, mPrefDALngg);
        spEdtr.commit();
	}
	
	/**
	 * The next native query sees this at once, because
	 * DANativeInterface.setNativeInputSunriseSnapshotType reads the getter on every call; it
	 * selects the middle-limb snapshot only for SUNRISE_SNAPSHOT_HINDU_KEY, and any other value
	 * selects edges.
	 */
	public void setDrikAstroSunriseSnapshotType(String argDrikAstroSunrise){
	    mPrefDASunriseSnapshot = argDrikAstroSunrise;
	    SharedPreferences.Editor spEdtr = mDASharedPref.edit();
	    spEdtr.putString(mPrefDASunriseSnapshotKey, mPrefDASunriseSnapshot);
	    spEdtr.commit();
	}
	
	public void setDrikAstroAlertIconFlag(String argDrikAstroRahuKala) {
	    mPrefDAAlertIconFlag = argDrikAstroRahuKala;
	    SharedPreferences.Editor spEdtr = mDASharedPref.edit();
	    spEdtr.putString(mPrefDAAlertIconKey, mPrefDAAlertIconFlag);
	    spEdtr.commit();
	}

	/**
	 * DANativeInterface.setNativeInputClockFormat requests AM/PM output only when this equals
	 * CLOCK_12_HR_KEY; any other string gives the rounded 24-hour format.
	 */
	public void setDrikAstroClockFormat(String argClockFrmt) {
	    mPrefDAClock = argClockFrmt;
	    SharedPreferences.Editor spEdtr = mDASharedPref.edit();
        spEdtr.putString(mPrefDAClockKey, mPrefDAClock);
        spEdtr.commit();
	}
	
	public void setDrikAstroChghdyaIcon(String argIconFrmt){
        mPrefDAChghdyaIcon = argIconFrmt;
        SharedPreferences.Editor spEdtr = mDASharedPref.edit();
        spEdtr.putString(mPrefDAMuhurtaIconKey, mPrefDAChghdyaIcon);
        spEdtr.commit();
    }
	
	public void setDrikAstroLocale(){
	    // The stored language key is used directly as the Locale language.
	    final Locale myLocale = new Locale(mPrefDALngg);
	    final Resources res = mContext.getResources();
	    final DisplayMetrics dm = res.getDisplayMetrics();
	    final Configuration conf = res.getConfiguration();
	    conf.locale = myLocale;
	    // Changes the process-wide default Locale as well as the resources' configuration, so
	    // later Locale-dependent formatting also uses this language.
	    Locale.setDefault(myLocale);
	    res.updateConfiguration(conf, dm);
	}
	
	// get method
	public boolean getFirstLaunchFlag(){
	    // True until setFirstLaunchFlag commits false; there is no way back to true except
	    // clearing the stored key.
	    return mPrefFirstLaunch;
	}
	
	public void setFirstLaunchFlag() {
	    mPrefFirstLaunch = false;
	    SharedPreferences.Editor spEdtr = mDASharedPref.edit();
        spEdtr.putBoolean(mPrefDAFirstLaunchKey, mPrefFirstLaunch);
        spEdtr.commit();
	}
	
	public int getDaGeoId() {
		return mPrefDAGeoId;
	}
	
	/**
	 * Stored as a float (default 5.5) and widened to double here.
	 */
	public double getCityTzOffset() {
		return mPrefDAGeoOffset;
	}
	
	public String getDrikAstroMath() {
		return mPrefDAMath;
	}
	
	public String getDrikAstroLanguage(){
	    return mPrefDALngg;
	}
	
	public String getDrikAstroSunriseSnapshotType(){
	    return mPrefDASunriseSnapshot;
	}
	
	public String getDrikAstroAlertIconFlag() {
	    return mPrefDAAlertIconFlag;
	}
	
	public String getDrikAstroClock() {
	    return mPrefDAClock;
	}
	
	public String getDrikAstroMuhurtaIcon(){
        return mPrefDAChghdyaIcon;
    }
	
	// display string for the selected language
	public String getDrikAstroLanguageDsplyStr() {
	    // Returns null when the stored language matches neither option; unlike the other display
	    // getters, this one compares ignoring case.
	    String dsplyStr = null;
	    if(mPrefDALngg.equalsIgnoreCase(ChghdyaConst.DA_LANG_Ta)) {
	        dsplyStr = mContext.getResources().getString(R.string.langg_option_tamil);
	    } else if(mPrefDALngg.equalsIgnoreCase(ChghdyaConst.DA_LANG_EN)) {
	        dsplyStr = mContext.getResources().getString(R.string.langg_option_english);
	    }
	    return dsplyStr;
	}
	
	public String getDrikAstroClockDsplyStr() {
	    String dsplyStr = null;
	    // Exact, case-sensitive match; an unrecognized stored value yields null.
	    if(mPrefDAClock.equals(ChghdyaConst.CLOCK_12_HR_KEY)) {
            dsplyStr = mContext.getResources().getString(R.string.clock_option_12_hr);
        } else if(mPrefDAClock.equals(ChghdyaConst.CLOCK_24_HR_KEY)) {
            dsplyStr = mContext.getResources().getString(R.string.clock_option_24_hr);
        }
	    return dsplyStr;
	}
	
	public String getDrikAstroAlertIconDsplyStr() {
        String dsplyStr = null;
        // Returns null if the flag is neither the enable key nor the disable key.
        if(mPrefDAAlertIconFlag.equals(ChghdyaConst.ALERT_ICON_ENABLE_KEY)) {
            dsplyStr = mContext.getResources().getString(R.string.alert_icon_option_yes);
        } else if(mPrefDAAlertIconFlag.equals(ChghdyaConst.ALERT_ICON_DISABLE_KEY)) {
            dsplyStr = mContext.getResources().getString(R.string.alert_icon_option_no);
        }
        return dsplyStr;
    }
	
	
	public String getDrikAstroSunriseSnapshotDsplyStr() {
        String dsplyStr = null;
        // Returns null for any value other than the two snapshot keys, although the native input
        // code treats every non-Hindu value as edges.
        if(mPrefDASunriseSnapshot.equals(ChghdyaConst.SUNRISE_SNAPSHOT_HINDU_KEY)) {
            dsplyStr = mContext.getResources().getString(R.string.sunrise_snapshot_option_hindu);
        } else if(mPrefDASunriseSnapshot.equals(ChghdyaConst.SUNRISE_SNAPSHOT_ASTRO_KEY)) {
            dsplyStr = mContext.getResources().getString(R.string.sunrise_snapshot_option_astronomical);
        }
        return dsplyStr;
    }
	
	public String getDrikAstroMuhurtaIconDsplyStr(){
	    String dsplyStr = null;
	    // Null unless the stored icon key is the modern or the traditional one.
	    if (mPrefDAChghdyaIcon.equals(ChghdyaConst.ICON_MODERN_KEY)) {
	        dsplyStr = mContext.getResources().getString(R.string.icon_option_modern);
	    } else if (mPrefDAChghdyaIcon.equals(ChghdyaConst.ICON_TRADITIONAL_KEY)) {
	        dsplyStr = mContext.getResources().getString(R.string.icon_option_traditional);
	    }
	    return dsplyStr;
	}
	
	/**
	 * The geo getters widen the stored floats to double; DANativeInterface.setNativeInputGeoData
	 * copies elevation, longitude and latitude into DAGeoData.
	 */
	public double getCityElevation() {
		return mPrefDAGeoElevation;
	}
	
	public double getCityLongitude() {
		return mPrefDAGeoLongitude;
	}
	
	public double getCityLatitude() {
		return mPrefDAGeoLatitude;
	}
	
	/**
	 * The zone ID that DANativeInterface.setNativeInputDate passes to TimeZone.getTimeZone to
	 * compute the selected tab's local date.
	 */
	public String getOlsonTz() {
		return mPrefDAGeoOlsonTz;
	}
	
	public String getCountry() {
		return mPrefDAGeoCountry;
	}
	
	public String getState() {
		return mPrefDAGeoState;
	}
	
	public String getCity() {
		return mPrefDAGeoCity;
	}
	
	
}
