/*
 * Turns raw choghadiya output into what the screens and widget display. Raw rows become
 * ChghdyaListRowItem objects while the current slot is located. UTC date-time strings are shifted
 * into the zone from DASettings and rendered for the user's 12 or 24 hour clock, with next-day
 * moments carried past hour 24. Hex codes pick slot icons. Settings are read from DASettings on
 * each call, so changes apply at once. Alert-icon queries go to one ChghdyaAlertIcon created in
 * the constructor.
 */
package com.jalrovio.choghadiya.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.fragments.ChghdyaListRowItem;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.widgets.ChghdyaWidgetProvider;
import com.jalrovio.drikastro.settings.DASettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class ChghdyaUtils {

    private Context mContext;
    private DASettings mDASettings;
    private ChghdyaAlertIcon mChghdyaAlertIconObj;

    public ChghdyaUtils(Context cxt) {
        mContext = cxt;
        mDASettings = DASettings.getSngltnInstance(cxt);
        mChghdyaAlertIconObj = new ChghdyaAlertIcon(cxt);
    }

    /**
     * Static, so the caller supplies the icon style instead of settings. Five codes map to the
     * shubh icon and three to the ashubh icon, and any other code returns 0. Any icon type other
     * than the traditional key gives the modern variant.
     */
    public static int getChghdyaMhrtIconResourceId(String hexCode, String iconType) {

        int resIdChghdyaIcon = 0;

        switch (hexCode) {
            case "dahex_0x20000008":
            case "dahex_0x20000009":
            case "dahex_0x2000000a":
            case "dahex_0x2000000d":
            case "dahex_0x2000000e":
                if (iconType.equals(ChghdyaConst.ICON_TRADITIONAL_KEY)) {
                    resIdChghdyaIcon = R.mipmap.icon_traditional_shubh;
                } else {
                    resIdChghdyaIcon = R.mipmap.icon_modern_shubh;
                }
                break;

            case "dahex_0x2000000b":
            case "dahex_0x2000000c":
            case "dahex_0x2000000f":
                if (iconType.equals(ChghdyaConst.ICON_TRADITIONAL_KEY)) {
                    resIdChghdyaIcon = R.mipmap.icon_traditional_ashubh;
                } else {
                    resIdChghdyaIcon = R.mipmap.icon_modern_ashubh;
                }
                break;

            default:
                break;
        }

        return resIdChghdyaIcon;
    }

    public String checkAndAddMuhurtaWindowSuffix(String chghdyaMhrtWindow){

        // Every language except English gets a space and the localized upto suffix appended to the
        // window text.
        if (!ChghdyaConst.DA_LANG_EN.equals(mDASettings.getDrikAstroLanguage())) {
            String timeSuffixUntil = mContext.getString(R.string.app_chghdya_time_suffix_upto);
            chghdyaMhrtWindow = chghdyaMhrtWindow + " " + timeSuffixUntil;
        }

        return chghdyaMhrtWindow;
    }

    public String formatMuhurtaWindowMomentsForUserClock(String choghadiyaMoment){

        String choghadiyaTimeStd = choghadiyaMoment;

        // Only the 12 hour clock swaps the HEX_CODE_AM and HEX_CODE_PM markers for localized
        // strings; in 24 hour mode the input comes back unchanged.
        if(mDASettings.getDrikAstroClock().equals(ChghdyaConst.CLOCK_12_HR_KEY)){
            choghadiyaTimeStd = choghadiyaTimeStd.replace(ChghdyaConst.HEX_CODE_AM,mContext.getString(R.string.dahex_0x10000001));
            choghadiyaTimeStd = choghadiyaTimeStd.replace(ChghdyaConst.HEX_CODE_PM,mContext.getString(R.string.dahex_0x10000002));
        }
        return choghadiyaTimeStd;
    }

    /**
     * Expects "HH:mm:ss", where HH may exceed 23 for next-day moments produced by
     * convertUniversalDtTiToStandardMoment. Seconds of 30 or more round the minute up.
     */
    private String convertHHMMSSTimeToHHMMClockTime(String hhmmssTime){

        String[] momentsParts = hhmmssTime.split(":");
        int momentsHour = Integer.parseInt(momentsParts[0]);
        int momentsMin = Integer.parseInt(momentsParts[1]);

        //round off for seconds
        if(Integer.parseInt(momentsParts[2]) >= 30){
            momentsMin++;
        }

        // Handle edge case if minutes was 59 and rounds to 60
        if (60 == momentsMin){
            momentsMin = 0;
            momentsHour++;
        }

        String clockFormat = mDASettings.getDrikAstroClock();
        String ampmSuffix = null;

        if (clockFormat.equals(ChghdyaConst.CLOCK_12_HR_KEY)) {
            // The suffix is chosen before the hour is reduced. Hours 12 to 23 take the resource
            // substituted for HEX_CODE_PM. Anything else, including 0 and hours of 24 or more,
            // takes the one substituted for HEX_CODE_AM.
            if ((momentsHour >= 12) && (momentsHour < 24)) {
                ampmSuffix = mContext.getString(R.string.dahex_0x10000002);
            } else {
                ampmSuffix = mContext.getString(R.string.dahex_0x10000001);
            }

            // convert 24Hr clock to 12Hr clock
            if (momentsHour > 24) {
                momentsHour = momentsHour - 24;
            } else if (24 == momentsHour) {
                momentsHour = momentsHour - 12;
            } else if (momentsHour > 12) {
                momentsHour = momentsHour - 12;
            }
        }

        String hhmmTime = String.format(Locale.ENGLISH, "%02d", momentsHour);
        hhmmTime = hhmmTime + ":";
        hhmmTime = hhmmTime + String.format(Locale.ENGLISH,"%02d", momentsMin);

        // add the AM/PM suffix for 12 Hr clock system and next day suffix for 24Hr clock
        if (ampmSuffix != null) {
            hhmmTime = hhmmTime + " ";
            hhmmTime = hhmmTime + ampmSuffix;
        } else if (momentsHour >= 24) {
            hhmmTime = hhmmTime + "+";
        }

        return hhmmTime;
    }

    /**
     * Parses a UTC "yyyy/MM/dd HH:mm:ss" string and reformats it in the saved Olson zone, keeping
     * the time part after the space. The local string is parsed back into a calendar in that zone.
     * Its year and day-of-year are then compared with curStdDtGregCal, read in that calendar's own
     * zone.
     */
    public String convertUniversalDtTiToStandardMoment(String choghadiyaTimeUni, GregorianCalendar curStdDtGregCal) {

        String muhurtaMomentStd = null;

        try {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            TimeZone utcZone = TimeZone.getTimeZone("UTC");
            simpleDateFormat.setTimeZone(utcZone);

            Date choghadiyaDtUni = simpleDateFormat.parse(choghadiyaTimeUni);

            String olsonTimezone = mDASettings.getOlsonTz();
            TimeZone stdTimeZone = TimeZone.getTimeZone(olsonTimezone);
            simpleDateFormat.setTimeZone(stdTimeZone);
            String muhurtaDtTiStdStr = simpleDateFormat.format(choghadiyaDtUni);
            String[] choghadiyaDtTiStd = muhurtaDtTiStdStr.split(" ");

            Date choghadiyaDtStd = simpleDateFormat.parse(muhurtaDtTiStdStr);
            Calendar chghdyaMhratCal = GregorianCalendar.getInstance(stdTimeZone);
            chghdyaMhratCal.setTime(choghadiyaDtStd);

            boolean isMomentsOnSameDay;
            if ((chghdyaMhratCal.get(Calendar.YEAR) == curStdDtGregCal.get(Calendar.YEAR))
                    && (chghdyaMhratCal.get(Calendar.DAY_OF_YEAR) == curStdDtGregCal.get(Calendar.DAY_OF_YEAR))){
                isMomentsOnSameDay = true;
            } else {
                isMomentsOnSameDay = false;
            }


            // A moment on any other day gets 24 added to its hour; for example, local 01:10:05 on
            // the next day becomes 25:10:05.
            if (!isMomentsOnSameDay) {
                String[] hhmmssParts = choghadiyaDtTiStd[1].split(":");
                String momentsHH = Integer.toString(Integer.parseInt(hhmmssParts[0]) + 24);
                muhurtaMomentStd = momentsHH + ":" + hhmmssParts[1] + ":" + hhmmssParts[2];
            } else {
                muhurtaMomentStd = choghadiyaDtTiStd[1];
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertHHMMSSTimeToHHMMClockTime(muhurtaMomentStd);
    }

    /**
     * Looks up a string resource by name, prefix plus index, in the package and type from
     * ChghdyaConst. "short" picks the short prefix and any other value the long one. A missing
     * name makes getIdentifier return 0, which getString rejects.
     */
    public String getWeekDayFrmIndex(int index, String length){

        int resIdWeekDay;
        if (length.equals("short")) {
            resIdWeekDay = mContext.getResources().getIdentifier(ChghdyaConst.WEEKDAY_SHORT_PREFIX + index, ChghdyaConst.DA_STRING_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
        } else {
            resIdWeekDay = mContext.getResources().getIdentifier(ChghdyaConst.WEEKDAY_LONG_PREFIX + index, ChghdyaConst.DA_STRING_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
        }

        return mContext.getString(resIdWeekDay);
    }

    /**
     * Uses the same name-based lookup as getWeekDayFrmIndex, with the month prefixes.
     */
    public String getMonthFrmIndex(int index, String length){

        int resIdMonth;
        if (length.equals("short")) {
            resIdMonth = mContext.getResources().getIdentifier(ChghdyaConst.MONTH_SHORT_PREFIX + index, ChghdyaConst.DA_STRING_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
        } else {
            resIdMonth = mContext.getResources().getIdentifier(ChghdyaConst.MONTH_LONG_PREFIX + index, ChghdyaConst.DA_STRING_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
        }

        return mContext.getString(resIdMonth);
    }

    /**
     * Colors characters from startIdx up to but not including endIdx; indices outside the string
     * make setSpan throw.
     */
    public static SpannableString getChghdyaMhrtTimeSpannable(String inputString, int startIdx, int endIdx, int color) {

        SpannableString chghdyaMhrtWindowSpan = new SpannableString(inputString);

        chghdyaMhrtWindowSpan.setSpan(
                new ForegroundColorSpan(color), startIdx, endIdx,
                0);

        return chghdyaMhrtWindowSpan;
    }

    // Parses the Choghadiya Output and creates Choghadiya List RowItems
    public int processChoghadiyaMuhurtaRawData(String[] chghdyaOpBffr,
                                                 ArrayList<ChghdyaListRowItem> chghdyaRowItems){

        // Stays -1 if no row carries the current indicator; if several rows do, the last one wins.
        int currentChghdyaIdx = -1;
        for (int i = 0; i < chghdyaOpBffr.length; i++) {
            // Each raw row needs at least three fields. Field 0 goes into the row item, field 1 is
            // appended to HEX_CODE_PREFIX to form the hex code, and field 2 flags the current
            // slot.
            String[] choghadiyaOutput = chghdyaOpBffr[i].split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);

            if (choghadiyaOutput[2].equals(ChghdyaConst.CURRENT_CHGHDYA_INDCTR_ONE)) {
                // i counts buffer rows, so it matches a list position only when chghdyaRowItems
                // starts empty.
                currentChghdyaIdx = i;
            }

            String choghadiyaHexCode = ChghdyaConst.HEX_CODE_PREFIX + choghadiyaOutput[1];
            ChghdyaListRowItem item = new ChghdyaListRowItem(choghadiyaHexCode,choghadiyaOutput[0]);
            chghdyaRowItems.add(item);
        }

        int totalSlots = chghdyaRowItems.size();
        Log.d("DrikAstro", "Total size of Choghadiya Slots is = " + totalSlots);
        return currentChghdyaIdx;
    }

    /**
     * Hours wrap modulo 24, so 90061000 ms (25 h 1 min 1 s) formats as "01:01:01".
     */
    public String convMilliSecToHHMMSS(long milliSec) {

        String time;
        int sec = (int) (milliSec / 1000) % 60;
        int min = (int) ((milliSec / (1000 * 60)) % 60);
        int hr = (int) ((milliSec / (1000 * 60 * 60)) % 24);
        time = String.format(java.util.Locale.ENGLISH, "%02d:%02d:%02d", hr, min, sec);

        return time;
    }

    /**
     * Sends an explicit intent to ChghdyaWidgetProvider, carrying the changed setting as its
     * action string.
     */
    public void braodcastAppStatusChangedNotification(String updatedSettings) {
        Intent updateIntent = new Intent(mContext, ChghdyaWidgetProvider.class);
        updateIntent.setAction(updatedSettings);
        mContext.sendBroadcast(updateIntent);
    }

    /**
     * These three methods forward unchanged to the ChghdyaAlertIcon built in the constructor.
     */
    public int getChghdyaAlertIconRscId(GregorianCalendar gregCal, int dayDivisionIdx) {
        return mChghdyaAlertIconObj.getChghdyaAlertIconRscId(gregCal,dayDivisionIdx);
    }

    public String getChghdyaAlertIconDetails(GregorianCalendar gregCal, int dayDivisionIdx) {
        return mChghdyaAlertIconObj.getChghdyaAlertIconDetails(gregCal, dayDivisionIdx);
    }

    public int getWeekDayAlertIconNumericVal(GregorianCalendar gregCal, int dayDivisionIdx) {
        return mChghdyaAlertIconObj.getWeekDayAlertIconNumericVal(gregCal, dayDivisionIdx);

    }

    /**
     * The dialog is built on the passed context rather than mContext, and its OK button only
     * dismisses it.
     */
    public void showAlertIconInfoDialog(Context activityClass, String alertDlgTxt) {
        final Dialog dialog = new Dialog(activityClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert_icon_info);

        TextView alertIconDetails = (TextView) dialog.findViewById(R.id.text_alert_icon_details);
        alertIconDetails.setText(alertDlgTxt);

        Button okButton = (Button) dialog.findViewById(R.id.dialog_rahu_kala_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


}
