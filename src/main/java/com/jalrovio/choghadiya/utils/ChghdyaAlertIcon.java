/*
 * Flags which of the 16 divisions of each weekday fall on a marked period, using a fixed table of
 * numeric codes. It turns a code into either an alert icon resource or a message. Each public
 * method maps the calendar's weekday to a table row and then reads the column given by the
 * caller's division index. Only the icon lookup consults the two user settings from the shared
 * DASettings instance.
 */
package com.jalrovio.choghadiya.utils;

import android.content.Context;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.settings.DASettings;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ChghdyaAlertIcon {

    private Context mContext;
    private DASettings mDASettings;

    /**
     * Rows run Sunday to Saturday and columns are division indices 0 to 15, so an index outside
     * that range throws ArrayIndexOutOfBoundsException; 0 means no alert and 1 to 6 select the
     * messages in getChghdyaAlertIconDetails.
     */
    private final int[][] WKDAY_ALERT_ICON_MAP = {
            {0, 0, 0, 1, 2, 0, 0, 4, 0, 0, 0, 0, 0, 3, 0, 0},      // Sunday

            {0, 6, 0, 0, 0, 0, 1, 0, 0, 0, 0, 3, 0, 0, 0, 0},      // Monday

            {0, 1, 0, 0, 0, 2, 4, 0, 0, 3, 0, 0, 0, 0, 0, 0},      // Tuesday

            {0, 0, 2, 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0},      // Wednesday

            {0, 0, 0, 0, 0, 4, 2, 1, 0, 0, 0, 0, 3, 0, 0, 0},      // Thursday

            {0, 0, 1, 6, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0},      // Friday

            {2, 0, 4, 0, 0, 1, 0, 2, 3, 0, 0, 0, 0, 0, 0, 3}       // Saturday
    };

    public ChghdyaAlertIcon(Context cxt) {
        mContext = cxt;
        mDASettings = DASettings.getSngltnInstance(mContext);
    }

    public int getWeekDayAlertIconNumericVal(GregorianCalendar gregCal, int dayDivisionIdx) {

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
        // rows 0 to 6.
        int wkdayNumericCode = gregCal.get(Calendar.DAY_OF_WEEK) - 1;
        return WKDAY_ALERT_ICON_MAP[wkdayNumericCode][dayDivisionIdx];
    }

    public int getChghdyaAlertIconRscId(GregorianCalendar gregCal, int dayDivisionIdx) {

        String chghdyaAlertIconSetting = mDASettings.getDrikAstroAlertIconFlag();
        String chghdyaMdrnTrdtnlIcn = mDASettings.getDrikAstroMuhurtaIcon();
        // Transparent is returned when alerts are disabled or the code is 0 to 3, so callers
        // always receive a real resource id rather than 0.
        int resAlertIconId = android.R.color.transparent;

        if (chghdyaAlertIconSetting.equals(ChghdyaConst.ALERT_ICON_ENABLE_KEY)) {
            int wkdayNumericCode = gregCal.get(Calendar.DAY_OF_WEEK) - 1;
            int alertIconNumericCode = WKDAY_ALERT_ICON_MAP[wkdayNumericCode][dayDivisionIdx];

            // Only codes 4, 5 and 6 show an icon, and all use the rahu kala image. For example, a
            // Tuesday with index 6 reads row 2, column 6, giving code 4. Any icon setting other
            // than the traditional key gives the modern variant.
            if (alertIconNumericCode == 4) {
                if (chghdyaMdrnTrdtnlIcn.equals(ChghdyaConst.ICON_TRADITIONAL_KEY)) {
                    resAlertIconId = R.mipmap.icon_alert_rahu_kala;
                } else {
                    resAlertIconId = R.mipmap.icon_alert_rahu_kala_modern;
                }

            } else if ((alertIconNumericCode <= 6) && (alertIconNumericCode >= 5)) {
                if (chghdyaMdrnTrdtnlIcn.equals(ChghdyaConst.ICON_TRADITIONAL_KEY)) {
                    resAlertIconId = R.mipmap.icon_alert_rahu_kala;
                } else {
                    resAlertIconId = R.mipmap.icon_alert_rahu_kala_modern;
                }

            }
        }
        return resAlertIconId;
    }

    public String getChghdyaAlertIconDetails(GregorianCalendar gregCal, int dayDivisionIdx) {

        // Stays null for code 0, and codes 4, 5 and 6 share one message.
        String alertIconMsg = null;

        int wkdayNumericCode = gregCal.get(Calendar.DAY_OF_WEEK) - 1;
        int alertIconNumericCode = WKDAY_ALERT_ICON_MAP[wkdayNumericCode][dayDivisionIdx];

        switch(alertIconNumericCode) {
            case 1:
                alertIconMsg = mContext.getString(R.string.alert_time_overlaps_vara);
                break;
            case 2:
                alertIconMsg = mContext.getString(R.string.alert_time_overlaps_kala);
                break;
            case 3:
                alertIconMsg = mContext.getString(R.string.alert_time_overlaps_kala_ratri);
                break;
            case 4:
                alertIconMsg = mContext.getString(R.string.alert_time_overlaps_rahu_kala);
                break;
            case 5:
                alertIconMsg = mContext.getString(R.string.alert_time_overlaps_rahu_kala);
                break;
            case 6:
                alertIconMsg = mContext.getString(R.string.alert_time_overlaps_rahu_kala);
                break;

            default:
        }

        return alertIconMsg;
    }
}
