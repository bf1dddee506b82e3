package com.jalrovio.drikastro.date;

import android.content.Context;

import com.jalrovio.drikastro.settings.DASettings;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Holds three calendars in the time zone from the settings, each with Sunday as the first day of
 * the week. Getters return clones, so callers cannot move the stored dates.
 */
public class DADtContext implements Serializable{

    private DASettings mDASettings;

    // time zone taken from the settings
    private TimeZone mTimeZone;

    private GregorianCalendar gFocusedDateCalendar;
    private GregorianCalendar gCurrentDateCalendar;
    private GregorianCalendar gDateCalendarHelper;

    public DADtContext (Context context) {

        // initialize the drik astro settings
        // so that we work off the same time zone
        mDASettings = DASettings.getSngltnInstance(context);

        String olsonTmzn = mDASettings.getOlsonTz();
        // TimeZone.getTimeZone falls back to GMT for an unknown id and never returns null.
        mTimeZone = TimeZone.getTimeZone(olsonTmzn);

        // All three calendars start at the present moment.
        gFocusedDateCalendar = (GregorianCalendar) GregorianCalendar.getInstance(mTimeZone);
        gFocusedDateCalendar.setFirstDayOfWeek(Calendar.SUNDAY);

        gCurrentDateCalendar = (GregorianCalendar) GregorianCalendar.getInstance(mTimeZone);
        gCurrentDateCalendar.setFirstDayOfWeek(Calendar.SUNDAY);

        gDateCalendarHelper = (GregorianCalendar) GregorianCalendar.getInstance(mTimeZone);
        gDateCalendarHelper.setFirstDayOfWeek(Calendar.SUNDAY);
    }

    // get the current focused date
    public GregorianCalendar getDtCalendar() {

        // return a clone - NOT THE ORIGINAL
        return ((GregorianCalendar)gFocusedDateCalendar.clone());
    }

    // set the focused date
    public void setDtCalendar(GregorianCalendar dateToUpdat) {

        int chghdyaTabDte = dateToUpdat.get(GregorianCalendar.DATE);
        int chghdyaTabMo = dateToUpdat.get(GregorianCalendar.MONTH);
        int chghdyaTabY = dateToUpdat.get(GregorianCalendar.YEAR);

        // Only year, month and day are copied, read in the argument's own zone. The focused
        // calendar keeps its time of day.
        gFocusedDateCalendar.set(chghdyaTabY,chghdyaTabMo,chghdyaTabDte);
    }

    // get the helper date calendar
    public GregorianCalendar getSupportedDtCalendar() {
        // return a clone - NOT THE ORIGINAL
        return ((GregorianCalendar)gDateCalendarHelper.clone());
    }

    // get the current date calendar
    public GregorianCalendar getCurrentDtCalendar() {
        // return a clone - NOT THE ORIGINAL
        return ((GregorianCalendar)gCurrentDateCalendar.clone());
    }

    // set the helper date calendar
    public void setSupportedDtCalendar(GregorianCalendar dateToUpdat) {

        int curDte = dateToUpdat.get(GregorianCalendar.DATE);
        int curMo = dateToUpdat.get(GregorianCalendar.MONTH);
        int curYr = dateToUpdat.get(GregorianCalendar.YEAR);

        gDateCalendarHelper.set(curYr,curMo,curDte);
    }

    // update the current focus date calendar with the
    // new date
    public void updateDtCalendar(int year, int month, int day) {
        // The month is zero-based, as in Calendar and DatePicker.
        gFocusedDateCalendar.set(year,month,day);
    }

    // reset the date context object with the
    // time zone from the settings
    public void resetDtContext() {
        // Any earlier focused or helper date is lost. Everything returns to now, in the zone
        // currently in the settings.
        String olsonTmzn = mDASettings.getOlsonTz();
        mTimeZone = TimeZone.getTimeZone(olsonTmzn);

        gFocusedDateCalendar = (GregorianCalendar) GregorianCalendar.getInstance(mTimeZone);
        gFocusedDateCalendar.setFirstDayOfWeek(Calendar.SUNDAY);

        gDateCalendarHelper = (GregorianCalendar) GregorianCalendar.getInstance(mTimeZone);
        gDateCalendarHelper.setFirstDayOfWeek(Calendar.SUNDAY);

        gCurrentDateCalendar = (GregorianCalendar) GregorianCalendar.getInstance(mTimeZone);
        gCurrentDateCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
    }

    // move the focus date calendar
    // back by 1 day
    public void setDateToPreviousDay() {
        gFocusedDateCalendar.add(GregorianCalendar.DATE,-1);
    }

    // move the focus date calendar
    // forward by 1 day
    public void setDateToNextDay() {
        gFocusedDateCalendar.add(GregorianCalendar.DATE,1);
    }

    // move the current date calendar
    // forward by 1 day
    public void updateCurrentDtContextForNextDay() {
        // Only the current calendar moves; the focused date stays where it is.
        gCurrentDateCalendar.add(GregorianCalendar.DATE,1);
    }

    // move the current and focus date calendars
    // back by 1 day
    public void updateDtContextForPreviousDay() {
        // Both calendars move together, so their distance apart is kept.
        gCurrentDateCalendar.add(GregorianCalendar.DATE,-1);
        gFocusedDateCalendar.add(GregorianCalendar.DATE,-1);
    }

    // increment the focused date with the given days
    public void addDaysToFocusedDate(int days) {

        gFocusedDateCalendar.add(GregorianCalendar.DATE,days);
    }
}
