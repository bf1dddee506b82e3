package com.jalrovio.choghadiya.fragments.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.fragments.ChghdyaListRowItem;
import com.jalrovio.choghadiya.gif.GifImageView;
import com.jalrovio.choghadiya.locale.DALocaleMngr;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;
import com.jalrovio.drikastro.date.DADtContext;
import com.jalrovio.drikastro.jni.DANativeInterface;
import com.jalrovio.drikastro.settings.DASettings;
import com.jalrovio.drikastro.utils.DADeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Class to implement {@link android.widget.BaseAdapter list view}.
 */
public class ChghdyaSlotsAdapter extends BaseAdapter {

    /** Stores the context information for the adapter. */
    private Context mContext;

    /** List containing all the choghadiya items. */
    private ArrayList<ChghdyaListRowItem> mChoghadiyaRowItems;

    /** Stores the current choghadiya list index. */
    private int mCurrentChoghadiyaIdx;

    /** Stores choghadiya native output data. */
    private String[] mChoghadiyaOpBffrArray;

    /** Object of type {@link ChghdyaUtils} which contains consolidated utilities. */
    private ChghdyaUtils mChghdyaUtils;

    /** Stores the context information for the adapter for drikastro specific library functions. */
    private DADtContext mDADtContext;

    /** Calendar to store the date corresponding to the tab in which data is shown. */
    private GregorianCalendar mTabDtContext;

    /** Object of type {@link DASettings} which points to stored user preferred settings. */
    private DASettings mDASettings;

    /** Object of type {@link DADeviceUtils} which points to device utilities class. */
    private DADeviceUtils mDADeviceUtils;

    /** Object of type {@link DANativeInterface} for native access to fill up muhurta timings. */
    private DANativeInterface mDANativeInterface;

    /** Object of type {@link DALocaleMngr} for localizing date/time strings. */
    private DALocaleMngr mDALocaleManager;

    /**
     * Constructor for choghadiya slots adapter.
     *
     * @param context
     *          Input parameter to store the context information for the ChghdyaSlotsAdapter.
     * @param position
     *          Input parameter to indicate the tab number to which choghadiya adapter is attached.
     */
    public ChghdyaSlotsAdapter(Context context, DADtContext dtContext, int position)
    {
        // For storing the context information for the ChghdyaSlotsAdapter
        mContext = context;
        // The constructor fetches and processes the native data straight away, so rows and the
        // current index are ready before the first getView.
        mDADtContext = dtContext;

        // Declare default value to the mCurrentChghdyaIdx
        mCurrentChoghadiyaIdx = -1;

        // Create/acquire the resources for the choghadiya slot adapter
        mChoghadiyaRowItems = new ArrayList<>();

        // Initialize the device utility and creates an instance
        mDADeviceUtils = new DADeviceUtils(mContext);

        // Initialize the drikastro localization manager utility and creates an instance
        mDALocaleManager = new DALocaleMngr(mContext);

        // Initialize the choghadiya utility and creates an instance
        mChghdyaUtils = new ChghdyaUtils(mContext);

        // Fetch user preference data
        mDASettings = DASettings.getSngltnInstance(mContext);

        // Acquire the choghadiya muhurti timings from native
        mDANativeInterface = new DANativeInterface(mContext, mDADtContext);
        // The tab position is set before the first fetch, and later reloads reuse this same
        // interface.
        mDANativeInterface.setTabPosition(position);
        mChoghadiyaOpBffrArray = mDANativeInterface.getNativeOutput();

        // Process the acquired muhurti timings
        processChoghadiyaMuhurtaRawData();

        // Calendar to fetch the currently supported drikastro date/time
        GregorianCalendar firstTabRelativeDt = mDADtContext.getSupportedDtCalendar();

        // Fetches the day, month and year of the first tab date
        int firstTabDay = firstTabRelativeDt.get(Calendar.DAY_OF_MONTH);
        // MONTH is zero-based, but it goes straight back into set(), so no conversion is needed.
        int firstTabMonth = firstTabRelativeDt.get(Calendar.MONTH);
        int firstTabYear = firstTabRelativeDt.get(Calendar.YEAR);

        // For setting up time zone for the store calendar by user configured settings
        String olsonTimezoneStr = mDASettings.getOlsonTz();
        // An unrecognised zone id gives GMT instead of failing.
        TimeZone olsonTimeZone = TimeZone.getTimeZone(olsonTimezoneStr);

        // For creating a new calendar instance for the tab
        mTabDtContext = (GregorianCalendar) GregorianCalendar.getInstance(olsonTimeZone);

        // For setting up the calendar context for the tab
        mTabDtContext.set(firstTabYear, firstTabMonth, firstTabDay);
        // add() rolls over month and year. For example, 30 Jan plus 2 tabs gives 1 Feb.
        mTabDtContext.add(Calendar.DAY_OF_MONTH, position);
    }

    @Override
    public int getCount()
    {
        // The extra entry is the night title row at position 8.
        return mChoghadiyaRowItems.size() + 1;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public Object getItem(int position)
    {
        // The same mapping as getView: the night title row at 8 shifts later positions by one.
        return mChoghadiyaRowItems.get(position > 8 ? position - 1 : position);
    }

    /**
     * -1 means no current slot, and the pager adapter branches on that value.
     */
    public int GetCurrentChoghadiyaIndex()
    {
        return mCurrentChoghadiyaIdx;
    }

    /**
     * It assigns the current choghadiya index.
     *
     * @param index - Input parameter that specifies the current choghadiya index
     */
    public void SetCurrentChoghadiyaIndex(int index)
    {
        // The index is not range-checked, and the pager adapter increments it.
        mCurrentChoghadiyaIdx = index;
    }

    /**
     * It reloads the choghadiya data.
     */
    public void prepareForDataSetChangedPostSunrise()
    {
        // Invalidate the data in data buffers and update
        mChoghadiyaOpBffrArray = null;
        // The same list object is emptied and refilled rather than replaced.
        mChoghadiyaRowItems.clear();

        // Get latest choghadiya data
        mChoghadiyaOpBffrArray = mDANativeInterface.getNativeOutput();

        // Process the acquired muhurti timings
        processChoghadiyaMuhurtaRawData();
    }

    /**
     * To get current choghadiya list items.
     *
     * @return - Object corresponding to current choghadiya list items is returned.
     */
    public ChghdyaListRowItem getCurrentChoghadiyaItems()
    {
        // The current index must be a valid slot. At -1 this call throws.
        return this.mChoghadiyaRowItems.get(mCurrentChoghadiyaIdx);
    }

    /**
     * It is used to get the choghadiya items attributes.
     *
     * @param slotIdx - It is used to derive the choghadiya item index
     * @return - Object containing choghadiya item attributes is returned.
     */
    public ChghdyaListRowItem getChoghadiyaItems(int slotIdx)
    {
        // slotIdx is one-based, so slot 1 returns item 0.
        return this.mChoghadiyaRowItems.get(slotIdx-1);
    }

    /**
     * It shall processe and map raw muhurti data into choghadiya high level data structure.
     */
    protected void processChoghadiyaMuhurtaRawData()
    {
        // The row list is filled in place, and the returned index replaces the current one.
        mCurrentChoghadiyaIdx = mChghdyaUtils.processChoghadiyaMuhurtaRawData(mChoghadiyaOpBffrArray,
                mChoghadiyaRowItems);
    }

    /**
     * For holding all the choghadiya list items based on data.
     *
     * @param position
     *              Input parameter to keep a track of list positions of choghadiya slot list view.
     * @param convertView
     *              Input parameter for view recycling of the row views.
     * @param parent
     *              Input parameter for attaching all the row views.
     *
     * @return - A bundle of views(string+images) that were inflated and returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChghdyaListRowItem rowItem = null;
        int rowItemIdx = 0;

        // Positions 0–7 map to items 0–7, and position 8 is the night title row built from item 8.
        // From position 9 on, the item is position-1, so position 9 shows item 8 and position 16
        // shows item 15.
        if (position <= 8){
            rowItem = this.mChoghadiyaRowItems.get(position);
            rowItemIdx = position;
        }
        else if (position > 8) {
            rowItem = this.mChoghadiyaRowItems.get(position-1);
            rowItemIdx = position -1;
        }

        // Check if it has to be a row view or a special view to show night choghadiya details
        LayoutInflater layoutInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;

        if (position != 8) {

            view = layoutInflater.inflate(R.layout.content_chghdya_listitem, parent, false);

            // Populate the view with user specific attributes (Row view)
            GifImageView gifImageView = (GifImageView) view.findViewById(R.id.image_hourglass_listview);
            TextView chghdyaMuhuratTime = (TextView) view.findViewById(R.id.text_choghadiya_timings);
            TextView chghdyaMuhuratName = (TextView) view.findViewById(R.id.text_chghdya_name);
            RelativeLayout chghdyaSlotContainer = (RelativeLayout) view.findViewById(R.id.choghadiya_names_container);
            ImageView iconChghdyaMhrt = (ImageView) view.findViewById(R.id.image_choghadiya_name_icon);

            // Resource ID that corresponds to choghadiya colour
            int resIdChghdyaColor = mContext.getResources().getIdentifier(
                        rowItem.getChghdyaName(), ChghdyaConst.DA_COLOR_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);

            // Resource ID that corresponds to choghadiya name
            int resIdChghdyaName = mContext.getResources().getIdentifier(
                        rowItem.getChghdyaName(), ChghdyaConst.DA_STRING_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);

            // Process choghadiya muhurta timings for display
            String chghdyaMhrtWindow = processChoghadiyaTimeForDisplay(rowItem);

            // Acquire the clock chosen by the user
            String clockFormat = mDASettings.getDrikAstroClock();

            // In 24-hour mode the joiner from processChoghadiyaTimeForDisplay is coloured. The
            // span covers two characters from where the joiner starts.
            if (ChghdyaConst.CLOCK_24_HR_KEY.equals(clockFormat))
            {
                // Highlight the time joiner in the separator colour
                Spannable chghdyaTimeWinSpannable = ChghdyaUtils.getChghdyaMhrtTimeSpannable(
                        chghdyaMhrtWindow,
                        chghdyaMhrtWindow.indexOf(mContext.getString(R.string.app_chghdya_time_joiner)),
                        chghdyaMhrtWindow.indexOf(mContext.getString(R.string.app_chghdya_time_joiner)) + 2,
                        ContextCompat.getColor(mContext, R.color.choghadiya_time_separator_color));
                chghdyaMuhuratTime.setText(chghdyaTimeWinSpannable);
            }
            else
            {
                chghdyaMuhuratTime.setText(chghdyaMhrtWindow);
            }
            chghdyaMuhuratName.setText(mContext.getString(resIdChghdyaName));
            chghdyaSlotContainer.setBackgroundColor(ContextCompat.getColor(mContext, resIdChghdyaColor));

            // Resource Id to iconography for choghadiya naming
            int resIdChghdyaIcon = ChghdyaUtils.getChghdyaMhrtIconResourceId(rowItem.getChghdyaName(),
                    this.mDASettings.getDrikAstroMuhurtaIcon());
            iconChghdyaMhrt.setImageResource(resIdChghdyaIcon);

            // Display the gif image for the current chghdya
            gifImageView.setVisibility(View.GONE);
            // Only the current slot shows the animated hourglass. Other slots can instead get an
            // alert icon.
            if (this.mCurrentChoghadiyaIdx == rowItemIdx) {
                gifImageView.setVisibility(View.VISIBLE);
                gifImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                //To set alert info icon
                ImageView alertIconImgView = (ImageView) view.findViewById(R.id.image_slot_alert_icon);
                int resAlertIconId =  this.mChghdyaUtils.getChghdyaAlertIconRscId(mTabDtContext, rowItemIdx);
                alertIconImgView.setImageResource(resAlertIconId);

                LinearLayout listItemMhrtTime = (LinearLayout) view.findViewById(R.id.layout_listitem_muhurta_time);
                // A transparent id means the slot has no alert, and only slots with an alert get a
                // clickable time block.
                if (resAlertIconId != android.R.color.transparent) {
                    // This is a final copy, so the listener captures this row's index.
                    final int dayDivisionIdx = rowItemIdx;
                    listItemMhrtTime.setBackgroundResource(R.drawable.bkgrnd_listitem_time_block);
                    listItemMhrtTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String alertDlgTxt = ChghdyaSlotsAdapter.this.mChghdyaUtils.
                                    getChghdyaAlertIconDetails(mTabDtContext, dayDivisionIdx);

                            ChghdyaSlotsAdapter.this.mChghdyaUtils.showAlertIconInfoDialog(
                                    ChghdyaSlotsAdapter.this.mContext, alertDlgTxt);
                        }
                    });
                } else {
                    // Clears any listener left on the view.
                    listItemMhrtTime.setOnClickListener(null);
                }
            }
        }
        else
        {
            // For populating the night choghadiya title row view
            view = layoutInflater.inflate(R.layout.row_night_chghdya_title, parent, false);
            ImageView nightChghdyaImageView = (ImageView) view.findViewById(R.id.image_night_choghadiya_icon);
            TextView nightChghdyaTextView = (TextView) view.findViewById(R.id.text_night_choghadiya_heading);
            TextView sunsetTextView = (TextView) view.findViewById(R.id.text_sunset_title);

            // Item 8's start time is used as the sunset time.
            String sunsetTime = rowItem.getChghdyaTime();

            // Split the sunset time
            String[] sunsetTimeMomment = sunsetTime.split(ChghdyaConst.DA_TIME_SEPARATOR);

            // Acquire the clock chosen by the user
            String clockFormat = mDASettings.getDrikAstroClock();

            // In 12-hour mode only the first five characters of the start time are kept.
            if (clockFormat.equals(ChghdyaConst.CLOCK_12_HR_KEY)) {
                sunsetTimeMomment[0] = sunsetTimeMomment[0].substring(0, 5);
            }
            sunsetTime = mDALocaleManager.localizeDateTime(sunsetTimeMomment[0]);

            // Narrow screens show the time alone. Wider ones prefix it with the title, as "<sunset
            // title> - <time>".
            if (mDADeviceUtils.dpGetScreenWidth() <= DADeviceUtils.DA_MOBILE_WIDTH_MIN) {
                nightChghdyaTextView.setText(mContext.getString(R.string.app_night_choghdiya_title));
                sunsetTextView.setText(sunsetTime);
            } else {
                nightChghdyaTextView.setText(mContext.getString(R.string.app_night_choghdiya_title));
                String titleSunset = mContext.getString(R.string.app_sunset_title) + " " +
                        "-" + " " + sunsetTime;
                sunsetTextView.setText(titleSunset);
                // Selecting the view lets a marquee, if the layout sets one, scroll the text.
                sunsetTextView.setSelected(true);
            }
            nightChghdyaImageView.setImageResource(R.mipmap.icon_night_choghadiya);
        }
        return view;
    }

    /**
     * It shall process and return the choghadiya timing for display in user preferred language.
     *
     * @return The item time is returned based on user-preferred language
     */
    private String processChoghadiyaTimeForDisplay(ChghdyaListRowItem chghdyaItem)
    {
        // The window must contain a "-", or the read of index 1 throws.
        String[] choghadiyaTimePrts = chghdyaItem.getChghdyaTime().split(ChghdyaConst.DA_TIME_SEPARATOR);
        String chghdyaMhrtStartTime = this.mChghdyaUtils.formatMuhurtaWindowMomentsForUserClock(
                choghadiyaTimePrts[0]);

        String chghdyaMhrtEndTime = this.mChghdyaUtils.formatMuhurtaWindowMomentsForUserClock(
                choghadiyaTimePrts[1]);

        String daMomentsJoiner;
        // 12-hour mode joins with a plain "-". Other clocks use the app joiner, which getView
        // highlights.
        if (mDASettings.getDrikAstroClock().equals(ChghdyaConst.CLOCK_12_HR_KEY)) {
            daMomentsJoiner = "-";
        } else {
            daMomentsJoiner = mContext.getString(R.string.app_chghdya_time_joiner);
        }
        // Built as start, space, joiner, space, end, e.g. "A - B".
        String chghdyaMhrtWindow = chghdyaMhrtStartTime.trim() +
                " " + daMomentsJoiner +
                " " + chghdyaMhrtEndTime.trim();
        chghdyaMhrtWindow = mChghdyaUtils.checkAndAddMuhurtaWindowSuffix(chghdyaMhrtWindow);

        // Localisation runs last, so any suffix is localised too.
        return this.mDALocaleManager.localizeDateTime(chghdyaMhrtWindow);
    }
}
