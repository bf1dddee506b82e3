/*
 * Collects the choices for one request to the native engine and turns them into a single text
 * line. The choices cover service group and service, sunrise moment, place, date, time, time
 * format, school, ayanamsha, arithmetic and a numeric bitmap. serializeInputData calls one
 * serialize* helper per field and joins their key=value results with '|' in a fixed order; each
 * helper maps its enum to a DAConst token. The service name takes two steps: serializeServiceName
 * picks a sub-helper by mAstroService, and that sub-helper maps the matching sub-service enum.
 * This class never assigns its fields, so a subclass or same-package caller must fill them,
 * mDatetime and mGeoData included, before serializing.
 */
package com.jalrovio.drikastro.jni;

public class DAInputData
{
	/**
	 * Service group; it decides which sub-service enum serializeServiceName reads.
	 */
	public enum AstroService
	{
		kPanchang,
		kDainikMuhurta,
		kFestivals
	};
	
	/**
	 * Like the other option enums except AstroService, this one starts with an undefined member,
	 * and the serializers route that member to their default branch.
	 */
	public enum AstroDainikMuhurtaService
	{
		kDainikMuhurtaServiceUndefined,
		kDayChoghadiya,
		kDayHora,
		kDayDoGhatiMuhurta,
		kDayGowriPanchangam,
	};
	
	public enum AstroPanchangService
	{
		kPanchangServiceUndefined,
		kSunrise,
		kSunset,
		kMoonrise,
		kMoonset
	};
	
	
	public enum AstroFstvlsService
	{
		kFstvlsServiceUndefined
	};
	
	public enum AstroSunriseSnapshotMoment
	{
		kSnapshotUndefined,
		kSnapshotEdges,
		kSnapshotMiddleLimb,
		kSnapshotEdgesWithZeroRefraction
	};
	
	public enum AstroSchool
	{
		kSchoolUndefined,
		kSchoolAmavasyanta,
		kSchoolPurnimanta
	};
	
	public enum AstroClock
	{
		kClockUndefined,
		kModernClock,
		kVedicClock
	};

	public enum AstroTimeFormat
	{
		kTimeUndefined,
		kHHMM,
		kHHMMSS,
		kHHMMRounded,
		kHHMMAmPm,
		kHHMMSSAmPm,
		kHHMMRoundedAmPm,
		kYYYYMMDDHHMMSSUni
	};

	public enum AstroArithmatic
	{
		kArithmaticUndefined,
		kArithmaticModern,
		kArithmaticSuryaSiddhanta
	};
	
	public enum AstroAyanamsha
	{
		kAyanamshaUndefined,
		kAyanamshaChitraPaksha,
		kAyanamshaBVRaman,
		kAyanamshaKrshnmrthyPddht,
		kAyanamshaTropical
	};
	
	/**
	 * Supplies the raw date and time text, the date type and the lunar leap flags, all read
	 * through its getters.
	 */
	protected DAInputDtTi mDatetime;
	protected DAGeoData mGeoData;
	/**
	 * Passed on as a plain decimal number; nothing here interprets its bits.
	 */
	protected long mBitmap;
	protected AstroService mAstroService;
	protected AstroDainikMuhurtaService mDainikMuhurtaService;
	protected AstroPanchangService mPanchangService;
	protected AstroFstvlsService mFstvlService;
	protected AstroSunriseSnapshotMoment mSunriseSnapshot;
	protected AstroSchool mSchool;
	protected AstroClock mClock;
	protected AstroTimeFormat mTimeFormat;
	protected AstroArithmatic mArithmatic;
	protected AstroAyanamsha mAyanamsha;
	
	// Builds the "key=value|key=value|..." string passed to the native engine
	public String serializeInputData()
	{
		String serializedString;
		// The result has the shape
		// service-group=panchang|service-name=sunrise|sunrise-snapshot=middle-limb|geo-data=...|...
		// and ends with da-bitmap=<number>. A switch on a null enum throws NullPointerException,
		// so every enum field and mDatetime must be set before this call.
		serializedString =
			serializeServiceGroup() + DAConst.NDA_FIELD_SEPARATOR +
			serializeServiceName() + DAConst.NDA_FIELD_SEPARATOR +
			serializeSunriseSnapshotType() + DAConst.NDA_FIELD_SEPARATOR +			
			serializeGeoData() + DAConst.NDA_FIELD_SEPARATOR +
			serializeDateType() + DAConst.NDA_FIELD_SEPARATOR +
			serializeInputDate() + DAConst.NDA_FIELD_SEPARATOR +
			serializeClockType() + DAConst.NDA_FIELD_SEPARATOR +
			serializeInputTime() + DAConst.NDA_FIELD_SEPARATOR +
			serializeTimeFormat() + DAConst.NDA_FIELD_SEPARATOR +
			serializeDrikAstroSchool() + DAConst.NDA_FIELD_SEPARATOR +
			serializeDrikAstroAyanamsha() + DAConst.NDA_FIELD_SEPARATOR +
			serializeDrikAstroArithmatic() + DAConst.NDA_FIELD_SEPARATOR +
			serializeDrikAstroBitmap();
		return(serializedString);
	}
	
	protected String serializeDrikAstroBitmap()
	{
		String serializedData = DAConst.NDA_FIELD_DA_BITMAP +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		// String.valueOf keeps the full signed long; for example 5 gives da-bitmap=5.
		serializedData += String.valueOf(mBitmap);
		
		return(serializedData);
	}
	
	protected String serializeDrikAstroArithmatic()
	{
		String serializedData = DAConst.NDA_FIELD_DA_ARITHMATIC +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		
		// Only Surya Siddhanta is singled out, so undefined and modern both give modern.
		switch(mArithmatic)
		{
			case kArithmaticSuryaSiddhanta:
			{
				serializedData += DAConst.NDA_DRIKASTRO_ARITHMATIC_SURYA_SIDDHANTA;
			}
			break;

			default:
			{
				serializedData += DAConst.NDA_DRIKASTRO_ARITHMATIC_MODERN;
			}
			break;
		}
		return(serializedData);
	}
	
	protected String serializeDrikAstroAyanamsha()
	{
		String serializedData = DAConst.NDA_FIELD_DA_AYANAMSHA +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
			
		// Chitra paksha is the default, so kAyanamshaUndefined and kAyanamshaChitraPaksha produce
		// the same token.
		switch(mAyanamsha)
		{
			case kAyanamshaBVRaman:
			{
				serializedData += DAConst.NDA_DRIKASTRO_AYANAMSHA_BV_RAMAN;
			}
			break;

			case kAyanamshaKrshnmrthyPddht:
			{
				serializedData += DAConst.NDA_DRIKASTRO_AYANAMSHA_KRISHNAMURTHY_PADDHATI;
			}
			break;

			case kAyanamshaTropical:
			{
				serializedData += DAConst.NDA_DRIKASTRO_AYANAMSHA_TROPICAL;
			}
			break;

			default:
			{
				serializedData += DAConst.NDA_DRIKASTRO_AYANAMSHA_CHITRA_PAKSHA;
			}
			break;
		}
		return(serializedData);
	}
	
	protected String serializeDrikAstroSchool()
	{
		String serializedData = DAConst.NDA_FIELD_DA_SCHOOL +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		
		// Undefined and amavasyanta both reach the default.
		switch(mSchool)
		{
			case kSchoolPurnimanta:
			{
				serializedData += DAConst.NDA_DRIKASTRO_SCHOOL_PURNIMANTA;
			}
			break;

			default:
			{
				serializedData += DAConst.NDA_DRIKASTRO_SCHOOL_AMAVASYANTA;
			}
			break;
		}
		return(serializedData);
	}

	protected String serializeTimeFormat()
	{
		String serializedData = DAConst.NDA_FIELD_TIME_FORMAT +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		
		// kHHMMRounded has no case of its own; it and kTimeUndefined both reach the default
		// hhmm-rounded.
		switch(mTimeFormat)
		{
			case kHHMM:
			{
				serializedData += DAConst.NDA_TIME_FORMAT_HHMM;
			}
			break;
			
			case kHHMMSS:
			{
				serializedData += DAConst.NDA_TIME_FORMAT_HHMMSS;
			}
			break;

			case kYYYYMMDDHHMMSSUni:
			{
				serializedData += DAConst.NDA_TIME_FORMAT_YYYYMMDD_HHMMSS_UNI;
			}
			break;
			
			case kHHMMAmPm:
			{
				serializedData += DAConst.NDA_TIME_FORMAT_HHMM_AMPM;
			}
			break;

			case kHHMMSSAmPm:
			{
				serializedData += DAConst.NDA_TIME_FORMAT_HHMMSS_AMPM;
			}
			break;			
			
			case kHHMMRoundedAmPm:
			{
				serializedData += DAConst.NDA_TIME_FORMAT_HHMM_ROUNDED_AMPM;
			}
			break;
			
			default:
			{
				serializedData += DAConst.NDA_TIME_FORMAT_HHMM_ROUNDED;
			}
			break;
		}
		return(serializedData);
	}

	protected String serializeInputTime()
	{
		String serializedData = DAConst.NDA_FIELD_INPUT_TIME +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		// Sends the time text exactly as it was given to the DAInputDtTi constructor, not rebuilt
		// from the parsed hour, minute and second.
		serializedData += mDatetime.hhmmssTime();
		return(serializedData);
	}

	protected String serializeClockType()
	{
		String serializedData = DAConst.NDA_FIELD_CLOCK_TYPE +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		
		// Undefined and modern clocks both give modern.
		switch(mClock)
		{
			case kVedicClock:
			{
				serializedData += DAConst.NDA_CLOCK_TYPE_VEDIC;
			}
			break;

			default:
			{
				serializedData += DAConst.NDA_CLOCK_TYPE_MODERN;
			}
			break;
		}
		return(serializedData);
	}

	protected String serializeInputDate()
	{
		String serializedData = DAConst.NDA_FIELD_INPUT_DATE +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		// The raw date text is sent unchanged, whichever delimiter it used.
		serializedData += mDatetime.ddmmyyyyDate();
		
		// Only lunar dates carry the two leap flags, day first and then month, each written as
		// true or false. For example, a leap month gives input-date=dd-mm-yyyy;false;true.
		if (DAInputDtTi.DAInputDateType.kLunarCalDate == mDatetime.dateType())
		{
			serializedData += DAConst.NDA_FIELD_VALUE_SEPARATOR;
			serializedData += mDatetime.leapedDay();
			
			serializedData += DAConst.NDA_FIELD_VALUE_SEPARATOR;
			serializedData += mDatetime.leapedMonth();
		}
		return(serializedData);
	}

	protected String serializeDateType()
	{
		String serializedData = DAConst.NDA_FIELD_DATE_TYPE +
			DAConst.NDA_KEY_VALUE_SEPARATOR;

		// The date type comes from mDatetime, not from a field of this class; undefined and
		// gregorian both map to gregorian-cal.
		switch(mDatetime.dateType())
		{
			case kSolarCalDate:
			{
				serializedData += DAConst.NDA_DATE_TYPE_SOLAR;
			}
			break;

			case kLunarCalDate:
			{
				serializedData += DAConst.NDA_DATE_TYPE_LUNAR;
			}
			break;

			default:
			{
				serializedData += DAConst.NDA_DATE_TYPE_GREGORIAN;
			}
			break;
		}
		return(serializedData);
	}
	
	protected String serializeGeoData()
	{
		String serializedData = DAConst.NDA_FIELD_GEO_DATA +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
		
		// String.valueOf writes each double in Java's shortest round-trip form, so 28.6 stays 28.6
		// and 0 becomes 0.0.
		serializedData += String.valueOf(mGeoData.mLatitude);
		serializedData += DAConst.NDA_FIELD_VALUE_SEPARATOR;
		serializedData += String.valueOf(mGeoData.mLongitude);
		serializedData += DAConst.NDA_FIELD_VALUE_SEPARATOR;
		serializedData += String.valueOf(mGeoData.mAltitude);
		serializedData += DAConst.NDA_FIELD_VALUE_SEPARATOR;
		// The zone name goes last, after the three numbers.
		serializedData += mGeoData.mOlsonTimezone;
		return(serializedData);
	}
	
	protected String serializeSunriseSnapshotType()
	{
		String serializedData = DAConst.NDA_FIELD_SUNRISE_SNAPSHOT +
			DAConst.NDA_KEY_VALUE_SEPARATOR;
			
		// Undefined and middle-limb both reach the default.
		switch(mSunriseSnapshot)
		{
			case kSnapshotEdges:
			{
				serializedData += DAConst.NDA_SUNRISE_SNAPSHOT_EDGES;
			}
			break;
					
			case kSnapshotEdgesWithZeroRefraction:
			{
				serializedData += DAConst.NDA_SUNRISE_SNAPSHOT_EDGES_ZERO_REFRACTION;
			}
			break;
			
			default:
			{
				serializedData += DAConst.NDA_SUNRISE_SNAPSHOT_MIDDLE_LIMB;
			}
		}
		return(serializedData);
	}	

	protected String serializeServiceName()
	{
		String serializedData = DAConst.NDA_FIELD_SERVICE_NAME +
			DAConst.NDA_KEY_VALUE_SEPARATOR;

		// Festivals have no sub-service, so that group writes service-name= with an empty value.
		switch(mAstroService)
		{
			case kPanchang:
			{
				serializedData += serializePanchangService();
			}
			break;
			
			case kDainikMuhurta:
			{
				serializedData += serializeDainikMuhuratService();
			}
			break;

			case kFestivals:
			{
			}
			break;

			default:
			{
				// This fires only when assertions are enabled; otherwise the key is returned with
				// no value.
				assert false : DAConst.NDA_ASTRO_SERVICE_UNDEFINED;
			}
			break ;
		}
		return(serializedData);
	}

	protected String serializeDainikMuhuratService()
	{
		String serializedData = null;
		// Reads only mDainikMuhurtaService; mPanchangService plays no part on this path.
		switch(mDainikMuhurtaService)
		{
			case kDayChoghadiya:
			{
				serializedData = DAConst.NDA_DAINIK_MUHURTA_SERVICE_DAYCHOGHADIYA;
			}
			break;
			
			case kDayGowriPanchangam:
			{
				serializedData = DAConst.NDA_DAINIK_MUHURTA_SERVICE_GOWRI_PANCHANGAM;
			}
			break;
			
			case kDayHora:
			{
				serializedData = DAConst.NDA_DAINIK_MUHURTA_SERVICE_HORA;
			}
			break;
			
			case kDayDoGhatiMuhurta:
			{
				serializedData = DAConst.NDA_DAINIK_MUHURTA_SERVICE_DOGHATI;
			}
			break;

			default:
			{
				assert false : DAConst.NDA_DAINIK_MUHURTA_SERVICE_UNDEFINED;
			}
			break ;
		}
		return(serializedData);
	}

	protected String serializePanchangService()
	{
		String serializedData = null;
		// Reads only mPanchangService, which serializeServiceName consults only for the panchang
		// group.
		switch(mPanchangService)
		{
			case kSunrise:
			{
				serializedData = DAConst.NDA_PANCHANG_SERVICE_SUNRISE;
			}
			break;
			
			case kSunset:
			{
				serializedData = DAConst.NDA_PANCHANG_SERVICE_SUNSET;
			}
			break;
			
			case kMoonrise:
			{
				serializedData = DAConst.NDA_PANCHANG_SERVICE_MOONRISE;
			}
			break;
			
			case kMoonset:
			{
				serializedData = DAConst.NDA_PANCHANG_SERVICE_MOONSET;
			}
			break;

			default:
			{
				assert false : DAConst.NDA_PANCHANG_SERVICE_UNDEFINED;
			}
			break ;
		}
		return(serializedData);
	}

	/**
	 * Public, unlike the other helpers, so any class can obtain the group field alone; an unknown
	 * group gets the same assertion handling as the service name.
	 */
	public String serializeServiceGroup()
	{
		String serializedData = DAConst.NDA_FIELD_SERVICE_GROUP +
			DAConst.NDA_KEY_VALUE_SEPARATOR;

		switch(mAstroService)
		{
			case kPanchang:
			{
				serializedData += DAConst.NDA_ASTRO_SERVICE_PANCHANG;
			}
			break;

			case kDainikMuhurta:
			{
				serializedData += DAConst.NDA_ASTRO_SERVICE_DAINIK_MUHURTA;
			}
			break;

			case kFestivals:
			{
				serializedData += DAConst.NDA_ASTRO_SERVICE_FESTIVALS;
			}
			break;

			default:
			{
				assert false : DAConst.NDA_ASTRO_SERVICE_UNDEFINED;
			}
			break ;
		}
		return(serializedData);
	}
}
