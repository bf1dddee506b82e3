/*
 * Holds the separators and fixed text tokens that DAInputData uses to build the request string for
 * the native engine, and that DAInputDtTi uses to split date and time text. Fields are joined with
 * '|', each NDA_FIELD_* key is joined to its value with '=', and a value with several parts
 * separates them with ';', for example geo-data=lat;lon;alt;zone. The *_UNDEFINED strings are
 * never written into a request; DAInputData uses them only as assertion messages.
 */
package com.jalrovio.drikastro.jni;

public class DAConst
{
	/**
	 * Goes between one whole key=value field and the next in the serialized request.
	 */
	public static char NDA_FIELD_SEPARATOR = '|';
	public static char NDA_KEY_VALUE_SEPARATOR = '=';
	/**
	 * Separates the parts inside one value: the four geo values, and a lunar date followed by its
	 * two leap flags.
	 */
	public static char NDA_FIELD_VALUE_SEPARATOR = ';';
	
	public static final String DA_24PLUS_MOMENT_SUFFIX = "+";
	/**
	 * Used as a StringTokenizer delimiter set, so each of these four characters splits on its own.
	 * dd-mm-yyyy, dd/mm/yyyy and dd.mm.yyyy all yield the same three numbers.
	 */
	public static final String DA_DATE_TOKENIZER = "-/:.";
	/**
	 * The same set splits hh:mm:ss into three numbers, and a run of delimiters yields no empty
	 * token.
	 */
	public static final String DA_TIME_TOKENIZER = "-/:.";
	
	/**
	 * Keys written before '=' in each field. serializeInputData emits them in its own fixed order,
	 * not in the order listed here.
	 */
	public static final String NDA_FIELD_GEO_DATA = "geo-data";
	public static final String NDA_FIELD_INPUT_DATE = "input-date";
	public static final String NDA_FIELD_INPUT_TIME = "input-time";
	public static final String NDA_FIELD_TIME_FORMAT = "time-format";
	public static final String NDA_FIELD_DATE_TYPE = "date-type";
	public static final String NDA_FIELD_CLOCK_TYPE = "clock-type";
	public static final String NDA_FIELD_DA_SCHOOL = "da-school";
	public static final String NDA_FIELD_DA_AYANAMSHA = "da-ayanamsha";
	public static final String NDA_FIELD_DA_ARITHMATIC = "da-arithmatic";
	public static final String NDA_FIELD_DA_BITMAP = "da-bitmap";
	public static final String NDA_FIELD_SUNRISE_SNAPSHOT = "sunrise-snapshot";
	public static final String NDA_FIELD_SERVICE_NAME = "service-name";
	public static final String NDA_FIELD_SERVICE_GROUP = "service-group";

	/**
	 * Values for date-type, chosen from DAInputDtTi's date type; an undefined type also maps to
	 * gregorian-cal.
	 */
	public static final String NDA_DATE_TYPE_SOLAR = "solar-cal";
	public static final String NDA_DATE_TYPE_LUNAR = "lunar-cal";
	public static final String NDA_DATE_TYPE_GREGORIAN = "gregorian-cal";

	public static final String NDA_CLOCK_TYPE_VEDIC = "vedic";
	public static final String NDA_CLOCK_TYPE_MODERN = "modern";

	public static final String NDA_SUNRISE_SNAPSHOT_EDGES = "edges";
	public static final String NDA_SUNRISE_SNAPSHOT_EDGES_ZERO_REFRACTION = "edges-zero-refraction";
	public static final String NDA_SUNRISE_SNAPSHOT_MIDDLE_LIMB = "middle-limb";

	/**
	 * Values for time-format. kHHMMRounded and an undefined format both serialize as hhmm-rounded.
	 */
	public static final String NDA_TIME_FORMAT_HHMM = "hhmm";
	public static final String NDA_TIME_FORMAT_HHMMSS = "hhmmss";
	public static final String NDA_TIME_FORMAT_HHMM_ROUNDED = "hhmm-rounded";
	public static final String NDA_TIME_FORMAT_HHMM_AMPM = "hhmm-ampm";
	public static final String NDA_TIME_FORMAT_HHMMSS_AMPM = "hhmmss-ampm";
	public static final String NDA_TIME_FORMAT_HHMM_ROUNDED_AMPM = "hhmm-rounded-ampm";
	public static final String NDA_TIME_FORMAT_YYYYMMDD_HHMMSS_UNI = "yyyymmdd-hhmmss-uni";

	public static final String NDA_DRIKASTRO_SCHOOL_AMAVASYANTA = "amavasyanta";
	public static final String NDA_DRIKASTRO_SCHOOL_PURNIMANTA = "purnimanta";
	
	public static final String NDA_DRIKASTRO_AYANAMSHA_CHITRA_PAKSHA = "chitra-paksha";
	public static final String NDA_DRIKASTRO_AYANAMSHA_BV_RAMAN = "bv-raman";
	public static final String NDA_DRIKASTRO_AYANAMSHA_KRISHNAMURTHY_PADDHATI = "krishnamurthy-paddhati";
	public static final String NDA_DRIKASTRO_AYANAMSHA_TROPICAL = "tropical";
	
	/**
	 * The same text also appears as a clock value; only the key in front of it tells the two
	 * apart.
	 */
	public static final String NDA_DRIKASTRO_ARITHMATIC_MODERN = "modern";
	public static final String NDA_DRIKASTRO_ARITHMATIC_SURYA_SIDDHANTA = "surya-siddhanta";

	public static final String NDA_ASTRO_SERVICE_PANCHANG = "panchang";
	public static final String NDA_ASTRO_SERVICE_DAINIK_MUHURTA = "dainik-muhurta";
	public static final String NDA_ASTRO_SERVICE_FESTIVALS = "festivals";
	/**
	 * Used only as assertion messages in DAInputData, not as request values.
	 */
	public static final String NDA_ASTRO_SERVICE_UNDEFINED = "Invalid Astro Service Group!";

	public static final String NDA_PANCHANG_SERVICE_SUNRISE = "sunrise";
	public static final String NDA_PANCHANG_SERVICE_SUNSET = "sunset";
	public static final String NDA_PANCHANG_SERVICE_MOONRISE = "moonrise";
	public static final String NDA_PANCHANG_SERVICE_MOONSET = "moonset";
	public static final String NDA_PANCHANG_SERVICE_UNDEFINED = "Invalid Panchang Service!";

	public static final String NDA_DAINIK_MUHURTA_SERVICE_DAYCHOGHADIYA = "day-choghadiya";
	public static final String NDA_DAINIK_MUHURTA_SERVICE_GOWRI_PANCHANGAM = "gowri-panchangam";
	public static final String NDA_DAINIK_MUHURTA_SERVICE_HORA = "hora";
	public static final String NDA_DAINIK_MUHURTA_SERVICE_DOGHATI = "do-ghati";
	public static final String NDA_DAINIK_MUHURTA_SERVICE_UNDEFINED = "Invalid Dainik Muhurta Service!";
}
