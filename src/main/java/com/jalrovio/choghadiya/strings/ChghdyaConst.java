/*
 * Shared string constants and one int, with no behaviour. They cover separators for splitting
 * native output and building date text, setting values, Android resource prefixes and type names,
 * shared-preference keys and intent action names. Callers such as ChghdyaRunningMngr combine them
 * with other text, for instance joining year, month and day with DA_HYPHEN and then appending
 * DA_SPACE and a sunrise time.
 */
package com.jalrovio.choghadiya.strings;

public class ChghdyaConst {

    public static final String DA_HYPHEN = "-";
    /**
     * Regex form of a pipe, for String.split. An unescaped | would be an empty alternation and
     * would split between every character.
     */
    public static final String DA_RAW_INFO_SEPARATOR = "\\|";
    /**
     * Same text as DA_HYPHEN. ChghdyaRunningMngr splits a period's time text on it and takes the
     * second part, so the dates inside that text use DA_DATE_SEPARATOR, not hyphens.
     */
    public static final String DA_TIME_SEPARATOR = "-";
    public static final String DA_DATE_SEPARATOR = "/";
    public static final String DA_MOMENT_SEPARATOR = ":";
    public static final String DA_SPACE = " ";
    public static final String DA_OPEN_BRACKET = "(";
    public static final String DA_CLOSE_BRACKET = ")";

    /**
     * Setting values are held as strings, including "12" and "24", so compare them with equals
     * rather than as numbers.
     */
    public static final String ALERT_ICON_DISABLE_KEY = "0";
    public static final String ALERT_ICON_ENABLE_KEY = "1";
    public static final String CLOCK_12_HR_KEY = "12";
    public static final String CLOCK_24_HR_KEY = "24";
    public static final String ICON_TRADITIONAL_KEY = "traditional";
    public static final String ICON_MODERN_KEY = "modern";

    public static final String CURRENT_CHGHDYA_INDCTR_ONE = "1";

    public static final String DA_LANG_EN = "en";
    /**
     * Lowercase ISO 639-1 language codes.
     */
    public static final String DA_LANG_Ta = "ta";

    /**
     * These values match Android's resource type names for mipmap, string and color resources.
     */
    public static final String DA_MIPMAP_FILTER = "mipmap"; // Icons
    public static final String DA_STRING_FILTER = "string"; // Strings
    public static final String DA_COLOR_FILTER = "color"; // Colors

    /**
     * Each prefix ends in an underscore so a suffix can be appended to form a name; NUMBER_PREFIX
     * plus "7" gives "num_7".
     */
    public static final String NUMBER_PREFIX = "num_";
    public static final String WEEKDAY_SHORT_PREFIX = "wkday_shrt_";
    public static final String MONTH_SHORT_PREFIX = "mnth_shrt_";
    public static final String WEEKDAY_LONG_PREFIX = "wkday_long_";
    public static final String MONTH_LONG_PREFIX = "mnth_";

    public static final String HEX_CODE_PREFIX = "dahex_";
    public static final String HEX_CODE_AM = "0x10000001";
    public static final String HEX_CODE_PM = "0x10000002";

    public static final String DA_GEO_SEPERATOR = ", ";
    public static final String DA_NWLN = "\n";

    public static final String DA_APP_PACKAGE_NAME = "com.jalrovio.gowripanchangam";
    public static final String DP_WEBSITE_HOME_PAGE = "http://www.sample-site.example";

    public static final String DA_COUNTRY_INDIA = "India";

    /**
     * Holds the same text as DA_APP_PACKAGE_NAME.
     */
    public static final String SHARED_PREF_STORAGE_KEY = "com.jalrovio.gowripanchangam";
    /**
     * Preference keys must stay unique and unchanged, because values stored under a renamed key
     * are no longer read back.
     */
    public static final String KEY_SHARED_PREF_GEO_DA_ID = "pref_geo_da_id";
    public static final String KEY_SHARED_PREF_GEO_COUNTRY = "pref_country_name";
    public static final String KEY_SHARED_PREF_GEO_STATE = "pref_state_name";
    public static final String KEY_SHARED_PREF_GEO_CITY = "pref_city_name";
    public static final String KEY_SHARED_PREF_GEO_LATITUDE = "pref_latitude";
    public static final String KEY_SHARED_PREF_GEO_LONGITUDE = "pref_longitude";
    public static final String KEY_SHARED_PREF_GEO_ELEVATION = "pref_elevation";
    public static final String KEY_SHARED_PREF_GEO_OLSONTZ = "pref_olson_timezone";
    public static final String KEY_SHARED_PREF_GEO_TZOFFSET = "pref_timezone_offset";
    public static final String KEY_SHARED_PREF_DRIKASTRO_LANGG = "pref_drikastro_langg";
    public static final String KEY_SHARED_PREF_DRIKASTRO_SAMVAT = "pref_drikastro_samvt";
    public static final String KEY_SHARED_PREF_DRIKASTRO_SCHL = "pref_drikastro_schl";

    public static final String KEY_SHARED_PREF_DRIKASTRO_ICON_MUHURTA = "pref_drikastro_icon";

    // Flag variable that shows, whether the app is launched for the first time.
    public static final String KEY_SHARED_PREF_FIRST_LAUNCH = "pref_first_launch";

    public static final String KEY_SHARED_PREF_DRIKASTRO_CLOCK = "pref_drikastro_clock";
    public static final String KEY_SHARED_PREF_DRIKASTRO_ALERT_ICON = "pref_drikastro_alert_icon";
    public static final String KEY_SHARED_PREF_DRIKASTRO_ADDCITY = "pref_drikastro_addcity";
    public static final String KEY_SHARED_PREF_DRIKASTRO_GEO = "pref_drikastro_geo";
    public static final String KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT =
            "pref_drikastro_sunrise_snapshot";

    /**
     * Alternative values for the sunrise snapshot setting, stored under
     * KEY_SHARED_PREF_DRIKASTRO_SUNRISE_SNAPSHOT.
     */
    public static final String SUNRISE_SNAPSHOT_HINDU_KEY = "hindu";
    public static final String SUNRISE_SNAPSHOT_ASTRO_KEY = "astronomical";

    /**
     * Key under which a date context is stored when serialized.
     */
    public static final String DA_DATE_SERIALIZATION_KEY = "da_date_context_key";

    public static final String APP_APPBAR_ICON = "appbar_title_";
    public static final String APP_NAVI_DRAWER_ICON = "logo_navidrawer_header_";

    public static final String APP_PLAY_STORE_DVLPR_PG =
            "https://play.google.com/store/apps/developer?id=Sample+Apps+Studio";

    /**
     * Ends with an empty id query parameter, so an identifier such as a package name must be
     * appended to it.
     */
    public static final String APP_PLAY_STORE_LINK =
            "http://play.google.com/store/apps/details?id=";

    public static final String APP_FB_PAGE_LIKE_URL =
            "https://m.facebook.com/SamplePage/?fref=ts";

    /**
     * Test and live interstitial identifiers are kept side by side. The display count below is the
     * only int among these constants.
     */
    public static final String CHGHDYA_INTERSTIAL_AD_ID_TEST =
            "ca-app-pub-3940256099942544/1033173712";
    public static final String CHGHDYA_INTERSTIAL_AD_ID_LIVE =
            "ca-app-pub-0000000000000000/0000000000";
    public static final int CHGHDYA_INTERSTIAL_DISPLAY_COUNT = 10;

    // List of Muhurta related actions
    public static final String ACTION_UPDATE_PACKAGE = "com.jalrovio.choghadiya.action.UPDATE";
    /**
     * Each action is a distinct string under a common prefix, so a receiver can tell the updates
     * apart by exact match.
     */
    public static final String ACTION_UPDATE_DATETIME = "com.jalrovio.choghadiya.action.DATETIME";
    public static final String ACTION_UPDATE_GEO = "com.jalrovio.choghadiya.action.GEO";
    public static final String ACTION_UPDATE_LANGUAGE =
            "com.jalrovio.choghadiya.action.LANGUAGE";
    public static final String ACTION_UPDATE_ICON = "com.jalrovio.choghadiya.action.ICON";
    public static final String ACTION_UPDATE_CLOCK = "com.jalrovio.choghadiya.action.CLOCK";
    public static final String ACTION_UPDATE_ALERT_ICON =
            "com.jalrovio.choghadiya.action.ALERTICON";
    public static final String ACTION_UPDATE_MUHURTA =
            "com.jalrovio.choghadiya.action.MUHURTA";
    public static final String ACTION_UPDATE_SUNRISE_SNAPSHOT =
            "com.jalrovio.choghadiya.action.SUNRISESNAPSHOT";
}
