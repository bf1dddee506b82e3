/*
 * Shows one tab of choghadiya slots for the date passed in its arguments, as a list with a sunrise
 * header and a location note footer. onCreate reads the date context, onCreateView inflates the
 * bare list layout, and onActivityCreated builds header, footer and adapter once settings and view
 * exist. setTabPosition must be called before onActivityCreated, since the adapter is built from
 * the tab position; getChghdyaSlotsAdapter returns null until then.
 */
package com.jalrovio.choghadiya.fragments.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.fragments.ChghdyaListRowItem;
import com.jalrovio.choghadiya.fragments.adapter.ChghdyaSlotsAdapter;
import com.jalrovio.choghadiya.locale.DALocaleMngr;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.date.DADtContext;
import com.jalrovio.drikastro.settings.DASettings;
import com.jalrovio.drikastro.utils.DADeviceUtils;

public class ChghdyaSlotsFragment extends Fragment {

	/**
	 * Which tab this fragment shows; stays 0 unless setTabPosition is called before the view is
	 * built.
	 */
	private int mTabPosition;
	private DASettings 		mDASettings;
	private DALocaleMngr 	mDALocaleManager;
	private DADtContext 	mDADtContext;
	private DADeviceUtils 	mDADeviceUtils;
	private ChghdyaSlotsAdapter 	mChghdyaSlotsAdptr;

	public void setTabPosition(int tabPos) {
		mTabPosition = tabPos;
	}

	public ChghdyaSlotsAdapter getChghdyaSlotsAdapter() {
		return mChghdyaSlotsAdptr;
	}

	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a serialized DADtContext under the shared key; with no Bundle
		// set, getArguments returns null and this throws.
		mDADtContext = (DADtContext) getArguments().getSerializable(ChghdyaConst.DA_DATE_SERIALIZATION_KEY);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chghdya_list, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDASettings = DASettings.getSngltnInstance(getContext());
		mDALocaleManager = new DALocaleMngr(getContext());
		mDADeviceUtils = new DADeviceUtils(getContext());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.row_day_chghdya_title, null, false);
		ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.footer_listview, null, false);

		ImageView dayChoghadiyaHeaderImage = (ImageView) header.findViewById(R.id.image_day_choghadiya_icon);
		dayChoghadiyaHeaderImage.setImageResource(R.mipmap.icon_day_choghadiya);
		TextView dayChoghadiyaHeaderText = (TextView) header.findViewById(R.id.text_day_choghadiya_heading);
		TextView headerTextSunRise = (TextView) header.findViewById(R.id.text_sunrise_title);

		TextView footerDstTxtView = (TextView) footer.findViewById(R.id.text_footer_dst_note);
		// The footer note starts with the clock setting passed through localizeDateTime, so any
		// digits in it show in the app language, then the note text and the saved city and
		// country.
		String footerDstNote = mDALocaleManager.localizeDateTime(mDASettings.getDrikAstroClock()) 
				+ getString(R.string.listview_footer_dst_note_start)
				+ " " + mDASettings.getCity() + ", " + mDASettings.getCountry();

		// For Indian Locations
		if (mDASettings.getCountry().equalsIgnoreCase(ChghdyaConst.DA_COUNTRY_INDIA)) {
			// The country match ignores case; Indian locations get a different closing text, and
			// unlike other locations no space is inserted before it.
			footerDstNote += getString(R.string.listview_footer_without_dst_note_end);
		} else { // For Non-Indian locations
			footerDstNote += " ";
			footerDstNote += getString(R.string.listview_footer_dst_note_end);			
		}

		footerDstTxtView.setText(footerDstNote);
		TextView footerDayChangeTxtView = (TextView) footer.findViewById(R.id.text_footer_day_change_note);
		String footerDayChangeNote = getString(R.string.listview_footer_day_change_note);
		footerDayChangeTxtView.setText(footerDayChangeNote);

		ListView chghdyaListView = (ListView) getView().findViewById(R.id.choghadiya_list_view);
		// Header and footer are added before setAdapter, which older ListView versions require;
		// passing false keeps them from being selectable like list rows.
		chghdyaListView.addHeaderView(header, null, false);
		chghdyaListView.addFooterView(footer, null, false);

		mChghdyaSlotsAdptr = new ChghdyaSlotsAdapter(getContext(), mDADtContext, mTabPosition); 
		chghdyaListView.setAdapter(mChghdyaSlotsAdptr);

		int muhurtaSlot = 01;
		// The time string of slot 1 supplies the sunrise shown in the header; its first part,
		// before the separator, is taken as the sunrise moment.
		ChghdyaListRowItem choghadiyaItems = mChghdyaSlotsAdptr.getChoghadiyaItems(muhurtaSlot);
		String sunriseTime = choghadiyaItems.getChghdyaTime();
		String[] sunriseTimeMomment = sunriseTime.split(ChghdyaConst.DA_TIME_SEPARATOR);
		String clockFormat = mDASettings.getDrikAstroClock();
		if (clockFormat.equals(ChghdyaConst.CLOCK_12_HR_KEY)) {
			// In 12-hour mode only the first five characters are kept, so a part such as 06:12 AM
			// becomes 06:12; a part shorter than five characters would throw.
			sunriseTimeMomment[0] = sunriseTimeMomment[0].substring(0, 5);
		}
		sunriseTime = mDALocaleManager.localizeDateTime(sunriseTimeMomment[0]);

		// Screens at or below the minimum mobile width show only the time, while wider screens
		// show the sunrise label, a dash and the time.
		if (mDADeviceUtils.dpGetScreenWidth() <= DADeviceUtils.DA_MOBILE_WIDTH_MIN) {
			dayChoghadiyaHeaderText.setText(getString(R.string.app_day_choghadiya_title));
			headerTextSunRise.setText(sunriseTime);
		} else {
			dayChoghadiyaHeaderText.setText(getString(R.string.app_day_choghadiya_title));
			String titleSunrise = getString(R.string.app_sunrise_title) + " " + "-" + " " + sunriseTime;
			headerTextSunRise.setText(titleSunrise);
			// Selecting the view lets a TextView set to marquee scroll a title that is too long to
			// fit.
			headerTextSunRise.setSelected(true);
		}
	}
	
}
