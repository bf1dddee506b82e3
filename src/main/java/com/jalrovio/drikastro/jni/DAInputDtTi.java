/*
 * Holds one input date and time both as the raw strings and as parsed numbers, together with a
 * date type and two lunar leap flags. The constructor keeps the strings exactly as given and
 * parses day, month, year, hour, minute and second from them. DAInputData sends the raw strings,
 * the type and the flags to the native engine.
 */
package com.jalrovio.drikastro.jni;

import java.util.StringTokenizer;

public class DAInputDtTi
{
	public enum DAInputDateType
	{
		kCalDateUndefined,
		kGregorianCalDate,
		kLunarCalDate,
		kSolarCalDate
	};
	
	public DAInputDtTi()
	{
	}
	
	public DAInputDtTi(
		String ddmmyyyy,
		String hhmmss,
		DAInputDateType dateType)
	{
		mDateType = dateType;
		mDDMMYYYY = ddmmyyyy;
		mHHMMSS = hhmmss;
		
		// Parsing stops at the first missing or non-numeric part and the exception is dropped, so
		// the later parts stay 0. For example, time 7:30 gives hour 7, minute 30 and second 0.
		try
		{
			StringTokenizer dateParts = new StringTokenizer(
				mDDMMYYYY, DAConst.DA_DATE_TOKENIZER, false);		
			mDay = Integer.parseInt(dateParts.nextToken());
			mMonth = Integer.parseInt(dateParts.nextToken());
			mYear = Integer.parseInt(dateParts.nextToken());
		}
		catch (Exception ex)
		{
		}

		try
		{
			StringTokenizer timeParts = new StringTokenizer(
				mHHMMSS, DAConst.DA_TIME_TOKENIZER, false);
			mHour = Integer.parseInt(timeParts.nextToken());
			mMin = Integer.parseInt(timeParts.nextToken());
			mSec = Integer.parseInt(timeParts.nextToken());
		}
		catch (Exception ex)
		{
		}
	}
	
	public String ddmmyyyyDate()
	{
		return(mDDMMYYYY);
	}
	
	public String hhmmssTime()
	{
		return(mHHMMSS);
	}
	
	public int day()
	{
		return(mDay);
	}

	public int month()
	{
		return(mMonth);
	}

	public long year()
	{
		return(mYear);
	}
	
	public int hour()
	{
		return(mHour);
	}

	public int min()
	{
		return(mMin);
	}

	public int sec()
	{
		return(mSec);
	}
	
	public boolean leapedDay()
	{
		return(mLeapedDay);
	}
	
	public boolean leapedMonth()
	{
		return(mLeapedMonth);
	}
	
	public DAInputDateType dateType()
	{
		return(mDateType);
	}

	// Only meaningful for lunar calendar dates
	public void setLeapedDay(boolean leapedDay)
	{
		// The date type must already be lunar. The no-argument constructor leaves it null, so both
		// setters then do nothing.
		if (DAInputDateType.kLunarCalDate == mDateType)
		{
			mLeapedDay = leapedDay;
		}
	}	
	
	public void setLeapedMonth(boolean leapedMonth)
	{
		if (DAInputDateType.kLunarCalDate == mDateType)
		{
			mLeapedMonth = leapedMonth;
		}
	}
	
	protected String mDDMMYYYY;
	protected String mHHMMSS;
	protected int mDay;
	protected int mMonth;
	protected long mYear;
	protected int mHour;
	protected int mMin;
	protected int mSec;
	protected boolean mLeapedDay;
	protected boolean mLeapedMonth;
	protected DAInputDateType mDateType;
}
