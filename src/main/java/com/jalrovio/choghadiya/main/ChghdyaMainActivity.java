/*
 * Runs the main choghadiya screen. It shows the running muhurta block with a countdown that ticks
 * every second, and a seven-tab pager of days that starts from the focused date in mDADtContext.
 * onCreate_addon restores or builds that date context, starts ChghdyaRunningMngr and the countdown
 * Timer, wires the date navigation controls and registers a time-change receiver, then fills the
 * views. Each tick is posted to the UI thread. When a slot's remaining time goes negative it
 * advances the slot, and past index 15 it cancels and recreates the Timer for the sunrise day
 * crossover. Clock or date changes rebuild everything through resetChoghadiyaApp.
 */
package com.jalrovio.choghadiya.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.fragments.ChghdyaListRowItem;
import com.jalrovio.choghadiya.fragments.adapter.ChghdyaPagerAdapter;
import com.jalrovio.choghadiya.gif.GifImageView;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;
import com.jalrovio.drikastro.date.DADtContext;
import com.jalrovio.drikastro.date.DADtPicker;
import com.jalrovio.drikastro.geo.DACitySrchActivity;
import com.jalrovio.drikastro.settings.DASettingsActivity;
import com.jalrovio.inappbilling.ChghdyaBillingUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides hooks of ChghdyaActivity for layout, creation, reset and refresh, and uses the date
 * context, settings, utils, locale manager and analytics tracker that the base activity provides.
 */
public class ChghdyaMainActivity extends ChghdyaActivity {

    /**
     * updateTabLayout loops from 0 to this value minus one, inclusive, so exactly seven day tabs
     * are built.
     */
    private final int NUMBERS_OF_DAYS_IN_WEEK = 7;

    private ChghdyaBillingUtil mChghdyaBillingUtil;

    /**
     * The manager tracks the running slot index and its remaining time. The timer and its task are
     * kept in fields so that day crossover, reset and destroy can cancel them.
     */
    private ChghdyaRunningMngr mRunningChghdyaMngr;
    private Timer mRunningChghdyaTimer;
    private TimerTask mSecondTickerTask;

    private TabLayout mChghdyaTabLayout;
    private ViewPager mChghdyaVwPager;
    private ChghdyaPagerAdapter mChghdyaPgAdptr;
    /**
     * Offset of the selected tab, added in days to the first tab's date to get the date the tab
     * shows.
     */
    private int mCurrentTabPosition;

    /**
     * Shared by every instance of this activity. Minute ticks also arrive, but
     * mTimeChangedReceiver acts only on time and date changes.
     */
    private static IntentFilter sIntentFilter = new IntentFilter();
    static {
        sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        sIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        sIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
    }
    /**
     * Set only after registerReceiver succeeds. The early-finish path in onCreate_addon returns
     * before that, and there the timer is also still null, so onDestroy must skip both the
     * unregister and the cancel.
     */
    private boolean mIsReceiverRegistratonDone;

    @Override
    protected void includeConentViewLayout() {
        setContentView(R.layout.activity_chghdya);

        // Requests a banner ad for the layout's ad view as soon as the content view is set.
        AdView mAdView = (AdView) findViewById(R.id.admob_adunit);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onCreate_addon(Bundle savedInstanceState) {

        mIsReceiverRegistratonDone = false;

        // If a launcher intent (MAIN plus LAUNCHER) arrives while this screen is not the task
        // root, the task already holds the app, so this copy finishes instead of stacking a second
        // main screen. It returns before the timer, receiver and views are set up.
        if(!isTaskRoot()) {
            final Intent intent = getIntent();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    Intent.ACTION_MAIN.equals(intent.getAction())) {

                Log.w("DrikAstro", "onCreate() - Main Activity is not the root. Finishing Main Activity instead of launching.");
                finish();
                return;
            }
        } else {
            Log.w("DrikAstro", "onCreate() - launching root Main Activity.");
        }

        // Restores the focused date saved by onSaveInstanceState under the same key, so rotation
        // keeps the user's date instead of resetting to today.
        if (savedInstanceState != null) {
            mDADtContext = (DADtContext) savedInstanceState.getSerializable(ChghdyaConst.DA_DATE_SERIALIZATION_KEY);

        } else {
            mDADtContext = new DADtContext(getApplicationContext());
        }

        // A picker left open when the screen was recreated comes back without its context.
        DADtPicker openDatePicker = (DADtPicker) getFragmentManager().findFragmentByTag("dpDatePicker");
        if (openDatePicker != null) {
            openDatePicker.setDatePickerContext(this, mDADtContext);
        }

        // Stays null until updateTabLayout finds the tab strip during the first
        // beginViewPopulation.
        mChghdyaTabLayout = null;

        // The Timer must exist before displayRunningChoghadiya, because that call schedules the
        // countdown task on it.
        mRunningChghdyaTimer = new Timer();
        // The manager is given the same date context the pager and navigation widgets use.
        mRunningChghdyaMngr = new ChghdyaRunningMngr(getApplicationContext(), mDADtContext);
        displayRunningChoghadiya();

        GifImageView gifImageView = (GifImageView) findViewById(R.id.image_hourglass);
        gifImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        RelativeLayout gotoRunningDateView = (RelativeLayout) findViewById(R.id.muhurta_name_with_date);
        // Tapping the running block jumps the focused date back to today. It copies the year,
        // month and day of the current-date calendar into the focused calendar, then rebuilds the
        // label and tabs.
        gotoRunningDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GregorianCalendar focusedDtCal = mDADtContext.getCurrentDtCalendar();
                int curFocusedDay = focusedDtCal.get(Calendar.DAY_OF_MONTH);
                int curFocusedMonth = focusedDtCal.get(Calendar.MONTH);
                int curFocusedYear = focusedDtCal.get(Calendar.YEAR);
                mDADtContext.updateDtCalendar(curFocusedYear, curFocusedMonth, curFocusedDay);

                beginViewPopulation();
            }
        });


        TextView dtNaviWidgetTxt = (TextView) findViewById(R.id.text_focused_tab_date);
        // Uses the same "dpDatePicker" tag that onCreate_addon searches for, so a picker open
        // during recreation gets this activity and the date context back.
        dtNaviWidgetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final DADtPicker newFragment = new DADtPicker();
                newFragment.setDatePickerContext(ChghdyaMainActivity.this, mDADtContext);
                newFragment.show(getFragmentManager(), "dpDatePicker");
            }
        });

        ImageView imgViewPreviousDate = (ImageView) findViewById(R.id.image_previous_date);
        ImageView imgViewNextDate = (ImageView) findViewById(R.id.image_next_date);

        imgViewPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The year is read before the step is taken, so the step is allowed while the
                // focused year is still at or above sMinYear. The next-day handler below mirrors
                // this with sMaxYear.
                final int dtYear = mDADtContext.getDtCalendar().get(Calendar.YEAR);
                if (dtYear >= DADtPicker.sMinYear) {
                    mDADtContext.setDateToPreviousDay();
                    beginViewPopulation();
                }
            }
        });

        imgViewNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int dtYear = mDADtContext.getDtCalendar().get(Calendar.YEAR);
                if (dtYear <= DADtPicker.sMaxYear) {
                    mDADtContext.setDateToNextDay();
                    beginViewPopulation();
                }
            }
        });

        // The countdown started above fires its first tick at once on the timer thread, but the
        // tick only queues work to the UI thread. That work therefore runs after this method has
        // finished and beginViewPopulation has set mChghdyaVwPager, which the tick dereferences.
        registerReceiver(mTimeChangedReceiver, sIntentFilter);
        mIsReceiverRegistratonDone = true;

        // Populate the views
        beginViewPopulation();
    }

    /**
     * Refreshes the navigation label first and then rebuilds all tabs and the pager from the
     * focused date. Menu, tap, arrow and reset paths all funnel through here.
     */
    public void beginViewPopulation() {

        updateNaviWidgetDate();
        updateTabLayout();
    }

    /**
     * Formats the focused date as short weekday, long month, then localized day and year. For
     * example, a Friday on day 9 of a month in some year gives "Fri, <month> 9, <year>" with the
     * digits run through the locale manager.
     */
    private void updateNaviWidgetDate() {

        GregorianCalendar focusedDtCal = mDADtContext.getDtCalendar();
        int curFocusedYear = focusedDtCal.get(Calendar.YEAR);
        int curFocusedMonth = focusedDtCal.get(Calendar.MONTH);
        int curFocusedDay = focusedDtCal.get(Calendar.DAY_OF_MONTH);
        int curFocusedWeekDay = focusedDtCal.get(Calendar.DAY_OF_WEEK);

        TextView dtNaviWidgetTxt = (TextView) findViewById(R.id.text_focused_tab_date);
        String focusedDt = mChghdyaUtils.getWeekDayFrmIndex(curFocusedWeekDay, "short") + ", " +
                           mChghdyaUtils.getMonthFrmIndex(curFocusedMonth, "long")+ " " +
                           mDALocaleManager.localizeDateTime(Integer.toString(curFocusedDay)) + ", " +
                           mDALocaleManager.localizeDateTime(Integer.toString(curFocusedYear));

        dtNaviWidgetTxt.setText(focusedDt);
    }

    /**
     * Records the focused date as the first-tab date, so tab selection can later offset from it.
     * It then replaces all tabs with seven weekday labels, stepping one day per tab. For example,
     * if the focused date is a Wednesday, the tabs read Wed through Tue.
     */
    private void updateTabLayout() {

        final GregorianCalendar firstTabDt = mDADtContext.getDtCalendar();
        mDADtContext.setSupportedDtCalendar(firstTabDt);

        mChghdyaTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mChghdyaTabLayout.removeAllTabs();

        GregorianCalendar curTabCalendar = mDADtContext.getDtCalendar();
        final int numOfTabsLimit = NUMBERS_OF_DAYS_IN_WEEK - 1;

        for (int i=0; i<=numOfTabsLimit; i++) {

            int weekDayIndex = curTabCalendar.get(Calendar.DAY_OF_WEEK);
            String weekDayString = mChghdyaUtils.getWeekDayFrmIndex(weekDayIndex,"short");

            mChghdyaTabLayout.addTab(mChghdyaTabLayout.newTab().setText(weekDayString));
            curTabCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        mChghdyaTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        mChghdyaVwPager = (ViewPager) findViewById(R.id.pager_choghadiya);

        // A new adapter is built on each rebuild, with the tab count of seven and the shared date
        // context. The page-change listener moves the tab strip when the user swipes.
        mChghdyaPgAdptr = new ChghdyaPagerAdapter(getSupportFragmentManager(), mDADtContext, mChghdyaTabLayout.getTabCount());
        mChghdyaVwPager.setAdapter(mChghdyaPgAdptr);

        mChghdyaVwPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mChghdyaTabLayout));

        // Selecting a tab pages the pager and sets the focused date to the first-tab date plus the
        // tab position. For example, a first tab on day 28 of a 30-day month with position 3 rolls
        // over to day 1 of the next month.
        mChghdyaTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                mCurrentTabPosition = tab.getPosition();
                mChghdyaVwPager.setCurrentItem(mCurrentTabPosition);

                final GregorianCalendar firstTabDt = mDADtContext.getSupportedDtCalendar();

                final int firstTabDay = firstTabDt.get(Calendar.DAY_OF_MONTH);
                final int firstTabMonth = firstTabDt.get(Calendar.MONTH);
                final int firstTabYear = firstTabDt.get(Calendar.YEAR);

                // Create our own Gregorian Calendar with appropriate time zone info
                // and let this be set to the context once.
                //
                final String olsonTimezoneStr = mDASettings.getOlsonTz();
                // The calendar is built in the Olson zone chosen in settings, so the day
                // arithmetic happens in the user's configured location rather than the device
                // zone.
                final TimeZone olsonTimeZone = TimeZone.getTimeZone(olsonTimezoneStr);
                GregorianCalendar tmpGCal = (GregorianCalendar)
                                             GregorianCalendar.getInstance(olsonTimeZone);

                // set(year, month, day) leaves the hour and minute from getInstance untouched, so
                // the new calendar keeps the current time of day.
                tmpGCal.set(firstTabYear, firstTabMonth, firstTabDay);

                tmpGCal.add(Calendar.DAY_OF_MONTH, mCurrentTabPosition);
                mDADtContext.setDtCalendar(tmpGCal);
                updateNaviWidgetDate();

                performInterstitialDisplayCheck();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The order matters. The display date is fixed first, then the slot data is computed from it,
     * then the block is painted from that data, and only then is the per-second countdown
     * scheduled on mRunningChghdyaTimer. That Timer must not be cancelled at this point.
     */
    private void displayRunningChoghadiya() {

        mRunningChghdyaMngr.setChoghadiyaDisplayDate();
        mRunningChghdyaMngr.getRunningChoghadiyaMuhurtaRawData();

        updateRunningChoghadiyaDisplayBlock();
        runChoghadiyaMuhurtaCountdownTimer();
    }

    /**
     * Paints the running slot from the manager's current row item. The slot's name string doubles
     * as a resource name that is looked up both as a string and as a color, so every label needs
     * both resources. getIdentifier returns 0 for a missing one, and getString(0) then throws.
     */
    private void updateRunningChoghadiyaDisplayBlock() {

        TextView currentChghdyaDateText = (TextView) findViewById(R.id.text_current_chghdya_date);
        TextView currentChghdyaNameText = (TextView) findViewById(R.id.text_current_chghdya_title);
        TextView currentChghdyaTimeText = (TextView) findViewById(R.id.text_current_muhurta_time);

        ChghdyaListRowItem curChoghadiyaItems = mRunningChghdyaMngr.getCurrentChoghadiyaItems();

        final String runningChghdyaMuhurtaWin = curChoghadiyaItems.getChghdyaTime();
        final String runningChghdyaLabel = curChoghadiyaItems.getChghdyaName();

        final int resIdChghdyaName = getResources().getIdentifier(runningChghdyaLabel, ChghdyaConst.DA_STRING_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
        final int resIdChghdyaColor = getResources().getIdentifier(runningChghdyaLabel, ChghdyaConst.DA_COLOR_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);

        String currentChghdyaName = getString(resIdChghdyaName);

        // For Tamil, show only the localized part of the choghadiya name.
        if (true == mDASettings.getDrikAstroLanguage().equals(ChghdyaConst.DA_LANG_Ta)) {

            final String choghadiyaNameSplitChar = "-";
            // Keeps only the text before the first "-" of the localized name, trimmed.
            String [] chghdyaNamePrts = currentChghdyaName.split(choghadiyaNameSplitChar);

            currentChghdyaName = chghdyaNamePrts[0].trim();
        }

        currentChghdyaNameText.setText(currentChghdyaName);

        final String choghadiyaTimeSplitChar = "-";
        // The slot time is a "start-end" pair. Part 0 and part 1 are each converted against
        // today's calendar into a display moment.
        String [] choghadiyaTimePrts = runningChghdyaMuhurtaWin.split(choghadiyaTimeSplitChar);

        final GregorianCalendar curStdDtGregCal = mDADtContext.getCurrentDtCalendar();

        final String choghadiyaBeginsMomentStd =
                mChghdyaUtils.convertUniversalDtTiToStandardMoment(choghadiyaTimePrts[0], curStdDtGregCal);
        final String choghadiyaEndsMomentStd =
                mChghdyaUtils.convertUniversalDtTiToStandardMoment(choghadiyaTimePrts[1], curStdDtGregCal);

        final String chghdyaMhrtStartTime = choghadiyaBeginsMomentStd.trim();
        final String chghdyaMhrtEndTime = choghadiyaEndsMomentStd.trim();

        String daMomentsJoiner;
        final String clockFormat = mDASettings.getDrikAstroClock();
        // The 12-hour clock joins the two times with "-", while other clock settings use the
        // localized joiner string resource.
        if (true == clockFormat.equals(ChghdyaConst.CLOCK_12_HR_KEY)) {
            daMomentsJoiner = "-";
        } else {
            daMomentsJoiner = getApplicationContext().getString(R.string.app_chghdya_time_joiner);
        }

        final String chghdyaMhrtWindow = chghdyaMhrtStartTime + " " + daMomentsJoiner + " " + chghdyaMhrtEndTime;
        currentChghdyaTimeText.setText(mDALocaleManager.localizeDateTime(chghdyaMhrtWindow));
        currentChghdyaTimeText.setTextColor(ContextCompat.getColor(this, resIdChghdyaColor));

        RelativeLayout currentChghdyaContainer = (RelativeLayout) findViewById(R.id.choghadiya_current_container);
        final ImageView currentChghdyaIcon = (ImageView) findViewById(R.id.image_choghadiya_bad_good);

        // The slot's color tints both the time text and the whole container, and the icon depends
        // on the slot name and the user's icon style setting.
        currentChghdyaContainer.setBackgroundColor(ContextCompat.getColor(this, resIdChghdyaColor));

        final int resIdChghdyaIcon = ChghdyaUtils.getChghdyaMhrtIconResourceId(runningChghdyaLabel, mDASettings.getDrikAstroMuhurtaIcon());
        currentChghdyaIcon.setImageResource(resIdChghdyaIcon);

        // Now, set the date string as: weekday, month day
        final GregorianCalendar currentDtCal = mDADtContext.getCurrentDtCalendar();

        final String date = mChghdyaUtils.getWeekDayFrmIndex(currentDtCal.get(Calendar.DAY_OF_WEEK), "long") + ", " +
                            mChghdyaUtils.getMonthFrmIndex(currentDtCal.get(Calendar.MONTH), "short") + " " +
                            mDALocaleManager.localizeDateTime(Integer.toString(currentDtCal.get(Calendar.DAY_OF_MONTH)));

        currentChghdyaDateText.setText(date);

        // Now, handle the alert icon image.
        ImageView alertIconImgView = (ImageView) findViewById(R.id.image_rahu_kala_vela);
        // The alert icon depends on today's date and the running slot index. A transparent
        // resource means no alert, so only a real icon makes the countdown block tappable. The tap
        // listener captures the date and index from this paint, and each repaint replaces it.
        final int runningChghdyaIndex = mRunningChghdyaMngr.getRunningChoghadiyaIndex();
        final int resAlertIconId = mChghdyaUtils.getChghdyaAlertIconRscId(currentDtCal, runningChghdyaIndex);

        alertIconImgView.setImageResource(resAlertIconId);

        RelativeLayout curChghdyaTime = (RelativeLayout) findViewById(R.id.layout_current_chghdya_countdown_time);

        if (resAlertIconId != android.R.color.transparent) {

            curChghdyaTime.setBackgroundResource(R.drawable.border_current_chghdya_block_touch_enabled);
            curChghdyaTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String alertDlgTxt = mChghdyaUtils.getChghdyaAlertIconDetails(currentDtCal, runningChghdyaIndex);
                    mChghdyaUtils.showAlertIconInfoDialog(ChghdyaMainActivity.this, alertDlgTxt);
                }
            });

        } else {

            curChghdyaTime.setOnClickListener(null);
            curChghdyaTime.setBackgroundResource(R.drawable.border_current_chghdya_block_touch_disabled);
        }
    }

    /**
     * Each second the task hops to the UI thread and reads the remaining milliseconds. A negative
     * value, such as -200, advances the slot index. Past index 15 it runs the sunrise crossover;
     * otherwise it repaints the block and refreshes the pager pages. Either way it then broadcasts
     * ACTION_UPDATE_MUHURTA. A non-negative value only updates the countdown text.
     */
    private void runChoghadiyaMuhurtaCountdownTimer() {

        mSecondTickerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final long remainingTimeMilliSeconds = mRunningChghdyaMngr.getRemainingTimeInMilliSeconds();
                        if (remainingTimeMilliSeconds < 0) {
                            Log.d("DrikAstro", "remainingTimeMilliSeconds = " + remainingTimeMilliSeconds);
                            mRunningChghdyaMngr.moveRunningChoghadiyaIndex();

                            if (mRunningChghdyaMngr.getRunningChoghadiyaIndex() > 15) {
                                // Stopping the timers first keeps further ticks from reading the
                                // manager while it recalculates for the new day. The activity
                                // repaints only after the manager's crossover.
                                stopTimersForDayCrossOverAtSunrise();
                                mRunningChghdyaMngr.handleChoghadiyaDayCrossOverAtSunrise();
                                handleChoghadiyaDayCrossOverAtSunrise();

                            } else {
                                updateRunningChoghadiyaDisplayBlock();
                                mChghdyaVwPager.getAdapter().notifyDataSetChanged();
                            }

                            mChghdyaUtils.braodcastAppStatusChangedNotification(
                                    ChghdyaConst.ACTION_UPDATE_MUHURTA);

                        } else {

                            TextView currentChghdyaRemainingTimeText = (TextView) findViewById(R.id.text_current_muhurat_remaining_time);

                            String currentChghdyaCntdwnTimer = mChghdyaUtils.convMilliSecToHHMMSS(remainingTimeMilliSeconds);
                            currentChghdyaRemainingTimeText.setText(mDALocaleManager.localizeDateTime(currentChghdyaCntdwnTimer));
                        }
                    }
                });
            }
        };

        // Start from 0th second and tick every second
        mRunningChghdyaTimer.scheduleAtFixedRate(mSecondTickerTask, 0, 1000);
    }

    /**
     * Cancelling the Timer discards all of its scheduled tasks, and cancelling the task also stops
     * it. After this, the Timer cannot schedule again.
     */
    private void stopTimersForDayCrossOverAtSunrise() {

        mRunningChghdyaTimer.cancel();
        mSecondTickerTask.cancel();
    }

    /**
     * A cancelled java.util.Timer throws IllegalStateException when asked to schedule, so a fresh
     * Timer is created before the countdown is restarted.
     */
    private void handleChoghadiyaDayCrossOverAtSunrise() {

        updateRunningChoghadiyaDisplayBlock();
        mChghdyaVwPager.getAdapter().notifyDataSetChanged();

        mRunningChghdyaTimer = new Timer();
        runChoghadiyaMuhurtaCountdownTimer();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer and leaves the activity only when the drawer
        // is already closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chghdya_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, DASettingsActivity.class);
            startActivity(intent);
            return true;

        } else if (id == R.id.action_go_today) {

            // Same jump-to-today step as tapping the running block: today's date becomes the
            // focused date and the tabs restart from it.
            GregorianCalendar focusedDtCal = mDADtContext.getCurrentDtCalendar();
            int curFocusedDay = focusedDtCal.get(Calendar.DAY_OF_MONTH);
            int curFocusedMonth = focusedDtCal.get(Calendar.MONTH);
            int curFocusedYear = focusedDtCal.get(Calendar.YEAR);
            mDADtContext.updateDtCalendar(curFocusedYear, curFocusedMonth, curFocusedDay);

            beginViewPopulation();
            return true;

        } else if (id == R.id.action_chghdya_info) {

            Intent infoIntent = new Intent(this, ChghdyaInfoActivity.class);
            startActivity(infoIntent);
            return true;

        } else if (id == R.id.action_date_picker) {

            final DADtPicker newFragment = new DADtPicker();
            newFragment.setDatePickerContext(this, mDADtContext);
            newFragment.show(getFragmentManager(), "dpDatePicker");

            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Full rebuild after a clock or date change. It stops the countdown, clears the manager's slot
     * data, supplies a new Timer for displayRunningChoghadiya to schedule on, and then rebuilds
     * the label and tabs.
     */
    @Override
    protected void resetChoghadiyaApp() {

        mRunningChghdyaTimer.cancel();
        mSecondTickerTask.cancel();
        mRunningChghdyaMngr.resetRunningChoghadiyaData();

        mRunningChghdyaTimer = new Timer();

        displayRunningChoghadiya();
        beginViewPopulation();
    }

    /**
     * Lighter than reset: it repaints the running block and the tabs from the manager's existing
     * data, and leaves the timer running.
     */
    @Override
    protected void refreshChoghadiyaApp() {

        updateRunningChoghadiyaDisplayBlock();
        beginViewPopulation();
    }

    @Override
    public void onResume() {

        super.onResume();

        // On first launch the city search opens on top of this screen and the flag is set at once,
        // so later resumes skip it.
        if(true == mDASettings.getFirstLaunchFlag()) {
            // Launch City Search Activity on first launch
           Intent firstTimeIntent = new Intent(this, DACitySrchActivity.class);
           startActivity(firstTimeIntent);
           mDASettings.setFirstLaunchFlag();
        }

        prepareForViewResume();

        final String analyticLogTitle = getString(R.string.app_choghadiya_analytics_log_title) + " ";
        final String TAG = ChghdyaMainActivity.class.getSimpleName();

        Log.i(TAG, analyticLogTitle + getString(R.string.app_choghadiya_muhurat_screen));

        mAnalyticsTracker.setScreenName(getString(R.string.app_choghadiya_muhurat_screen));
        mAnalyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onPause() {

        super.onPause();
        prepareForViewPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The guard also covers the timer: on the early-finish path in onCreate_addon the Timer
        // was never created.
        if (true == mIsReceiverRegistratonDone) {
            unregisterReceiver(mTimeChangedReceiver);
            // The countdown is set up on the same path as the receiver. Cancelled here, its ticks
            // stop updating this closed screen's views.
            mRunningChghdyaTimer.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // The focused date is put into the bundle before the superclass saves its state, and
        // onCreate_addon reads it back with the same key.
        savedInstanceState.putSerializable(ChghdyaConst.DA_DATE_SERIALIZATION_KEY, mDADtContext);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Registered with no handler, so onReceive runs on the main thread and may touch views
     * directly. A time or date change rebuilds the screen and then broadcasts
     * ACTION_UPDATE_DATETIME. Minute ticks fall through and are ignored.
     */
    private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                                action.equals(Intent.ACTION_DATE_CHANGED)) {
                resetChoghadiyaApp();
                mChghdyaUtils.braodcastAppStatusChangedNotification(ChghdyaConst.ACTION_UPDATE_DATETIME);
            }
        }
    };
}
