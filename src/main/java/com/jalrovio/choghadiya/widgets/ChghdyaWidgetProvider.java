/*
 * Renders the home-screen widget that shows the running choghadiya for the configured place: the
 * date, the period's name, colour, icon, start and end times, and the time left. Every accepted
 * broadcast funnels through the private onUpdate. It finds all instances of this provider and
 * redraws each one with a RemoteViews filled by setRemoteView. onEnabled and onDisabled start and
 * stop the periodic refresh through ChghdyaWidgetRefreshUtil. getPendingSelfIntent builds a
 * broadcast carrying ACTION_UPDATE, which is an action onReceive answers with a redraw.
 */
package com.jalrovio.choghadiya.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.fragments.ChghdyaListRowItem;
import com.jalrovio.choghadiya.locale.DALocaleMngr;
import com.jalrovio.choghadiya.main.ChghdyaMainActivity;
import com.jalrovio.choghadiya.main.ChghdyaRunningMngr;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;
import com.jalrovio.drikastro.date.DADtContext;
import com.jalrovio.drikastro.settings.DASettings;

import java.util.GregorianCalendar;
import java.util.Locale;

public class ChghdyaWidgetProvider extends AppWidgetProvider {

    /**
     * Action that onReceive treats as a request to redraw all instances, and the action carried by
     * the getPendingSelfIntent broadcast.
     */
    public static final String ACTION_UPDATE = ChghdyaConst.ACTION_UPDATE_PACKAGE;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIdList) {

        super.onUpdate(context, appWidgetManager, appWidgetIdList);

        // Each id gets its own RemoteViews, but setRemoteView reads only the shared settings and
        // the current date, so all instances show the same content.
        for (int i = 0; i < appWidgetIdList.length; i++)
            updateAppWidget(context, appWidgetManager, appWidgetIdList[i]);

    }

    /**
     * Static and package-visible, so it can be called without a provider instance. It builds a new
     * RemoteViews from app_widget_layout each time, so every view is set anew.
     */
    static void updateAppWidget(Context context,AppWidgetManager appWidgetManager, int appWidgetId) {

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),R.layout.app_widget_layout);
        setRemoteView(context,remoteView);
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

    /**
     * Updates all widget instances of this provider
     */
    private void onUpdate(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // getClass().getName() makes the lookup match the class that is actually running,
        // including a subclass. An empty id array means there are no instances and nothing is
        // drawn.
        ComponentName widgetCmpName = new ComponentName(context.getPackageName(),getClass().getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetCmpName);

        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // Runs when the first instance is placed, so the periodic refresh exists only while at
        // least one widget is on screen. onDisabled clears it when the last one is removed.
        ChghdyaWidgetRefreshUtil.scheduleUpdate(context);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        ChghdyaWidgetRefreshUtil.clearUpdate(context);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT and a fixed action means repeated calls resolve to
     * one matching PendingIntent rather than separate ones.
     */
    public static PendingIntent getPendingSelfIntent(Context context) {

        Intent intent = new Intent(ACTION_UPDATE);
        return PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Each custom action listed here, whether a settings change or an update tick, leads to
        // the same full redraw of all instances. Anything else, including the framework's own
        // widget broadcasts, goes to super.onReceive, which dispatches to onUpdate, onEnabled,
        // onDisabled or onDeleted.
        if(ACTION_UPDATE.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_LANGUAGE.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_CLOCK.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_ICON.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_GEO.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_MUHURTA.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_SUNRISE_SNAPSHOT.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_ALERT_ICON.equals(action)) {
            onUpdate(context);
        }

        else if(ChghdyaConst.ACTION_UPDATE_DATETIME.equals(action)) {
            onUpdate(context);
        }

        else
            super.onReceive(context, intent);
    }

    /**
     * Sets up the widget view
     */
    private static void setRemoteView(Context context,RemoteViews remoteView) {

        // The settings object is a singleton shared with the app. Its locale is applied before any
        // text below is built.
        DASettings daSettings = DASettings.getSngltnInstance(context);
        daSettings.setDrikAstroLocale();

        // initialize the current language Helper
        DALocaleMngr currentLangHelper = new DALocaleMngr(context);

        ChghdyaUtils chghdyaUtil = new ChghdyaUtils(context);

        DADtContext daDtContext = new DADtContext(context);

        ChghdyaRunningMngr runningChghdyaMngr = new ChghdyaRunningMngr(context, daDtContext);

        // Both calls prepare the manager before the running index and items are read further down.
        // The raw data returned by the second call is not stored.
        runningChghdyaMngr.setChoghadiyaDisplayDate();

        runningChghdyaMngr.getRunningChoghadiyaMuhurtaRawData();

        // Main intent
        Intent mainIntent = new Intent(context, ChghdyaMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT keeps the one click intent that every widget holds alive across redraws.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        remoteView.setOnClickPendingIntent(R.id.chghdya_widget, mainPendingIntent);

        // set remoteView - currently selected location
        String selectedCityCntry = daSettings.getCity() + ",  " + daSettings.getCountry();
        remoteView.setTextViewText(R.id.widget_selected_country,"Gowri Panchangam for " + selectedCityCntry);

        // set remoteView - current day,month and date
        GregorianCalendar toDayDateCal = daDtContext.getCurrentDtCalendar();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 and MONTH starts at 0, and these raw values go
        // straight to the lookups. Only the day-of-month number passes through localizeDateTime.
        String curDisplayDate = chghdyaUtil.getWeekDayFrmIndex(toDayDateCal.get(GregorianCalendar.DAY_OF_WEEK),"long") + ", " +
                chghdyaUtil.getMonthFrmIndex(toDayDateCal.get(GregorianCalendar.MONTH),"short") + " " +
                currentLangHelper.localizeDateTime(Integer.toString(toDayDateCal.get(GregorianCalendar.DATE)));
        remoteView.setTextViewText(R.id.widget_current_date,curDisplayDate);

        // get current running chghdya index
        int runningChghdyaIndx = runningChghdyaMngr.getRunningChoghadiyaIndex();
        // get current running chghdya items
        ChghdyaListRowItem curRunningChghdyaItems = runningChghdyaMngr.getCurrentChoghadiyaItems();

        // get the current chghdya name and time
        String curRunningChghdyaName = curRunningChghdyaItems.getChghdyaName();
        String curRunningChghdyaTime = curRunningChghdyaItems.getChghdyaTime();

        //set the small icon now
        remoteView.setImageViewResource(R.id.image_alert_icon,chghdyaUtil.getChghdyaAlertIconRscId(toDayDateCal, runningChghdyaIndx));

        //begin muhurta time
        String[] muhrtStartEndDurations = curRunningChghdyaTime.split(ChghdyaConst.DA_TIME_SEPARATOR);

        // A fresh clone of the current date serves as the base for converting both moments.
        GregorianCalendar muhrtDtGregCal = daDtContext.getCurrentDtCalendar();
        String muhrtStartDti = chghdyaUtil.convertUniversalDtTiToStandardMoment(muhrtStartEndDurations[0], muhrtDtGregCal);
        String muhrtEndDti = chghdyaUtil.convertUniversalDtTiToStandardMoment(muhrtStartEndDurations[1],muhrtDtGregCal);

        //setting for moment separator
        String chghdyaMomentSeparatiorTxt;
        // A 12-hour clock joins start and end with a plain hyphen, while other clocks use the
        // joiner string resource. The whole window is then localized in one call.
        if (daSettings.getDrikAstroClock().equals(ChghdyaConst.CLOCK_12_HR_KEY))
            chghdyaMomentSeparatiorTxt = "-";
        else
            chghdyaMomentSeparatiorTxt = context.getString(R.string.app_chghdya_time_joiner);
        String muhrtWindow = muhrtStartDti.trim() + " " + chghdyaMomentSeparatiorTxt +  " " + muhrtEndDti.trim();
        remoteView.setTextViewText(R.id.widget_current_chghdya_time,currentLangHelper.localizeDateTime(muhrtWindow));

        // get resource id for current Choghadiya name and color
        int curChghdyaTitleResrcId = context.getResources().getIdentifier(curRunningChghdyaName,ChghdyaConst.DA_STRING_FILTER,ChghdyaConst.DA_APP_PACKAGE_NAME);
        int curChghdyaColorResrcId = context.getResources().getIdentifier(curRunningChghdyaName,ChghdyaConst.DA_COLOR_FILTER,ChghdyaConst.DA_APP_PACKAGE_NAME);

        String curChghdyaName = context.getString(curChghdyaTitleResrcId);
        remoteView.setTextViewText(R.id.text_chghdya_name,curChghdyaName);
        remoteView.setTextColor(R.id.widget_current_chghdya_time,ContextCompat.getColor(context,curChghdyaColorResrcId));
        // The same color resource is read as text and parsed, so its value must be in a form
        // Color.parseColor accepts, such as #RRGGBB.
        remoteView.setInt(R.id.layout_current_chghdya_slot, "setBackgroundColor", Color.parseColor(context.getString(curChghdyaColorResrcId)));

        // get resource id for Choghadiya icon
        int curChghdyaIconId = ChghdyaUtils.getChghdyaMhrtIconResourceId(curRunningChghdyaName,daSettings.getDrikAstroMuhurtaIcon());
        remoteView.setImageViewResource(R.id.image_current_choghadiya_icon,curChghdyaIconId);

        // get the remaining time left for the current Choghadiya to end
        double remainingTimeMins = runningChghdyaMngr.getRemainingTimeInMilliSeconds() / 60000L;
        int remainingTimeHours = (int)remainingTimeMins / 60;
        // get the remaining minutes
        int remainingTimeRemainingMinutes = (int)Math.ceil(remainingTimeMins) % 60;
        // make sure it is minimum one minute to avoid zero minutes
        remainingTimeRemainingMinutes = (remainingTimeHours == 0 && remainingTimeRemainingMinutes == 0) ? 1
                : remainingTimeRemainingMinutes;
        // display suffix string resource ids
        int strRsrcHourId = (remainingTimeHours <= 1) ? R.string.chghdya_hour_string : R.string.chghdya_hours_string;
        int strRsrcMinId = (remainingTimeRemainingMinutes <= 1) ? R.string.chghdya_minute_string : R.string.chghdya_minutes_string;
        // convert to string for displaying remaining hours and minutes
        String remainingTimeStr = String.format(Locale.ENGLISH,"%02d",remainingTimeHours);
        String remainingMinStr = String.format(Locale.ENGLISH,"%02d",remainingTimeRemainingMinutes);
        remainingTimeStr = currentLangHelper.localizeDateTime(remainingTimeStr) + " " +
                context.getString(strRsrcHourId) + " " + currentLangHelper.localizeDateTime(remainingMinStr) + " " + context.getString(strRsrcMinId);

        // set the remaining time text
        remoteView.setTextViewText(R.id.text_widget_remaining_time, remainingTimeStr);
    }
}
