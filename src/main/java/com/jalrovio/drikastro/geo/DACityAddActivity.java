/*
 * Lets the user edit the city held in mDASettings, or one passed in intent extras, and writes the
 * result back. onCreate_addon builds a nine-slot token list (id, city, state, country, latitude,
 * longitude, a zero slot, Olson zone, offset). It fills the name boxes, the zone spinners and the
 * degree/minute/second/sign spinners from that list, and records the starting spinner positions in
 * latIdx and longIdx. saveCityGeoData compares the widgets with those starting values, overwrites
 * only the changed slots, saves the list through updateGeoSharedPreferences, broadcasts
 * ACTION_UPDATE_GEO and closes. The Olson spinner drives the offset spinner, which the user cannot
 * open directly.
 */
package com.jalrovio.drikastro.geo;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.main.ChghdyaActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class DACityAddActivity extends ChghdyaActivity{

	EditText cityNameTV;
	EditText stateNameTV;
	EditText countryNameTV;

	Spinner olsonTzSpn;
	Spinner tzOffsetSpn;

	Spinner latDegsSpn;
	Spinner latMinsSpn;
	Spinner latSecsSpn;
	Spinner latSignSpn;

	Spinner longDegsSpn;
	Spinner longMinsSpn;
	Spinner longSecsSpn;
	Spinner longSignSpn;

	/**
	 * Slots are read and written by index: 0 id, 1 city, 2 state, 3 country, 4 latitude, 5
	 * longitude, 7 Olson zone, 8 offset; slot 6 is never read or set here and passes through
	 * unchanged.
	 */
	ArrayList<String> cityGeoTknsLst; // Data pertaining to the current city
	String cityLat;
	String cityLong;
	String cityNameStr;
	String stateNameStr;
	String countryNameStr;
	String olzonStr;
	String offsetStr;
	ArrayList<String> offsetLst; // Unique list of all possible tz offsets

	ArrayList<String> olsonDataLst; // Contains Olson tz id and raw offset entries

	SparseArray<String> olsonDataMap; // Same as olsonDataLst but keyed by the
									  // position in the Olson tz spinner

	int dirtyCityDaId; // used to keep track of whether the city ID present in the cache
					   // has been tampered with

	int[] latIdx; // indexes for latitude entries
	/**
	 * Together with latIdx, holds four spinner positions set once in onCreate_addon: degrees,
	 * minutes, seconds and sign (1 means negative); saveCityGeoData compares the spinners against
	 * them to decide whether a coordinate was edited.
	 */
	int[] longIdx; // indexes for longitude entries
	// Maximum number of characters that can be permitted in any of the text boxes
	private final int maxCharsInName = 35;

	// Defining the special characters that are permitted. Space characters are also
	// considered valid
	private final char stateNameHyphen = '-';
	private final char stateNameApostrophe = '\'';
	private final char stateNameDot = '.';

	@Override
	protected void includeConentViewLayout() {
		setContentView(R.layout.activity_add_city);
	}

	@Override
	protected void onCreate_addon(Bundle savedInstanceState) {

		// Initialize the CityDaId variable. If it is negative, then this is a new
		// entry. If it is positive, then assume it is an already existing entry.
		dirtyCityDaId = mDASettings.getDaGeoId();

		// Turns the stored id into the value written to slot 0 when coordinates or zone change: an
		// id of 0 or less moves one lower (0 becomes -1, -4 becomes -5), and any positive id
		// becomes 0.
		dirtyCityDaId = (dirtyCityDaId <= 0)? dirtyCityDaId-1 : 0;

		// Returning an empty string drops the whole inserted chunk if any character in it is not a
		// letter, digit, space character, hyphen, apostrophe or dot, so a paste with one bad
		// character is lost entirely; returning null keeps the input as typed.
		InputFilter dpCharFltr = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))
							&& !Character.isSpaceChar(source.charAt(i))
							&& stateNameHyphen != source.charAt(i)
							&& stateNameApostrophe != source.charAt(i)
							&& stateNameDot != source.charAt(i)) {
						return "";
					}
				}

				return null;
			}
		};

		InputFilter dpLngthFltr = new InputFilter.LengthFilter(maxCharsInName);

		cityNameTV = (EditText) findViewById(R.id.city_name_val);
		stateNameTV = (EditText) findViewById(R.id.city_state_val);
		countryNameTV = (EditText) findViewById(R.id.city_country_val);

		// The character filter runs before the length filter, so accepted text is then cut to
		// maxCharsInName characters.
		cityNameTV.setFilters(new InputFilter[] {dpCharFltr, dpLngthFltr});

		stateNameTV.setFilters(new InputFilter[] {dpCharFltr, dpLngthFltr});

		countryNameTV.setFilters(new InputFilter[] {dpCharFltr, dpLngthFltr});

		olsonTzSpn = (Spinner) findViewById(R.id.tzolson_val_left);
		tzOffsetSpn = (Spinner) findViewById(R.id.tzoffset_val);

		// Returning true consumes every touch, so the offset spinner never opens and a release
		// only shows the hint toast; its selection changes only from this method and the Olson
		// listener below.
		tzOffsetSpn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (MotionEvent.ACTION_UP == event.getAction()) {
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.tooltip_tzoffset),
							Toast.LENGTH_LONG).show();
				}

				return true;
			}
		});

		olsonTzSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// olsonDataMap is built further down in this method, so selections fired before
				// that are ignored. Each entry holds the zone id then its raw offset, and the
				// offset is found by position in the sorted offsetLst so the offset spinner
				// follows the chosen zone.
				if (null != olsonDataMap) {
					String[] olsonTokens = olsonDataMap.get(position).split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);
					int offsetIdx = offsetLst.indexOf(olsonTokens[1]);
					tzOffsetSpn.setSelection(offsetIdx);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}

		});

		Bundle extras = getIntent().getExtras();

		// Extras come from DACitySrchActivity in the same nine-slot order along with its ordered
		// Olson list; without extras the slots are rebuilt from saved settings and the zone list
		// is read from the raw resource.
		if (null != extras) {
			cityGeoTknsLst = extras.getStringArrayList("CITY_GEO_DATA");
			olsonDataLst = extras.getStringArrayList("OLSON_DATA");
		} else {
			cityGeoTknsLst = new ArrayList<String>();
			cityGeoTknsLst.add(Integer.toString(mDASettings.getDaGeoId()));
			cityGeoTknsLst.add(mDASettings.getCity());
			cityGeoTknsLst.add(mDASettings.getState());
			cityGeoTknsLst.add(mDASettings.getCountry());
			float tmpFloat = (float) mDASettings.getCityLatitude();
			cityGeoTknsLst.add(Float.toString(tmpFloat));
			tmpFloat = (float) mDASettings.getCityLongitude();
			cityGeoTknsLst.add(Float.toString(tmpFloat));
			tmpFloat = 0.0f; // Reset tmpFloat value
			cityGeoTknsLst.add(Float.toString(tmpFloat));
			cityGeoTknsLst.add(mDASettings.getOlsonTz());
			tmpFloat = (float) mDASettings.getCityTzOffset();
			cityGeoTknsLst.add(Float.toString(tmpFloat));

			// Read the dp_olson_tz resource into the list
			olsonDataLst = new ArrayList<String>();

			InputStream inputStream = this.getResources().openRawResource(R.raw.dp_olson_tz);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

			// An IOException ends the read silently, leaving whatever rows were already added to
			// olsonDataLst.
			try {
				String snglFlRow = reader.readLine();
				while (null != snglFlRow) {
					String[] dataRowTkns = snglFlRow.split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);

					// Keep the Olson tz id and raw offset columns
					olsonDataLst.add(dataRowTkns[1] + "|" + dataRowTkns[2]);

					snglFlRow = reader.readLine();
				}
				reader.close();
			} catch (IOException e) {
			}

		}

		// Slots 0 and 6 are not read here; slot 0 is only written on save.
		cityNameStr = cityGeoTknsLst.get(1);
		stateNameStr = cityGeoTknsLst.get(2);
		countryNameStr = cityGeoTknsLst.get(3);
		cityLat = cityGeoTknsLst.get(4);
		cityLong = cityGeoTknsLst.get(5);
		olzonStr = cityGeoTknsLst.get(7);
		offsetStr = cityGeoTknsLst.get(8);

		cityNameTV.setText(cityNameStr);
		stateNameTV.setText(stateNameStr);
		countryNameTV.setText(countryNameStr);

		// HashSet is chosen for offsetHash, because it drops duplicate
		// elements. Many Olson tz entries share the same offset, e.g.
		// -9.0, -6.0, 0.0, 4.5, 3.0 etc. We would like to avoid having entries like -9.0,
		// -9.0, -6.0, 0.0, 0.0, 0.0, 3.0, 3.0, 3.0, 4.5, 4.5 etc.
		HashSet<String> offsetHash = new HashSet<String>();
		List<String> olzonTzStrs = new ArrayList<String>(olsonDataLst.size());
		this.olsonDataMap = new SparseArray<String>();

		int totalTzStrs = olsonDataLst.size();

		// Loop position i is both the zone's position in the Olson spinner and its key in
		// olsonDataMap, which is how the selection listener finds the offset for a chosen row.
		for (int i = 0; i < totalTzStrs; i++) {
			String tmpOlsonData = olsonDataLst.get(i);

			String[] tokens = tmpOlsonData.split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);

			olzonTzStrs.add(tokens[0]);
			olsonDataMap.put(i, tmpOlsonData);
			offsetHash.add(tokens[1]);
		}

		// Instanciate the adapter for the Olson Tz spinner
		ArrayAdapter<String> olsonTzAdptr = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, olzonTzStrs);
		olsonTzAdptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the olsonTzSpn
		olsonTzSpn.setAdapter(olsonTzAdptr);

		// offsetLst is used to insert all the elements from offsetHash, so as to bring
		// it back to a sorted property, since it is HashSet
		offsetLst = new ArrayList<String>();
		offsetLst.addAll(offsetHash);
		Collections.sort(offsetLst);

		// Instanciate the adapter for the Offset spinner
		ArrayAdapter<String> offsetAdptr = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, offsetLst);
		offsetAdptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the tzOffsetspn
		tzOffsetSpn.setAdapter(offsetAdptr);

		// Restores the saved zone and offset by looking up their text in the same lists the
		// adapters display.
		int indx = olzonTzStrs.indexOf(olzonStr);
		olsonTzSpn.setSelection(indx);

		indx = offsetLst.indexOf(offsetStr);
		tzOffsetSpn.setSelection(indx);

		// Prepare the list of numbers for populating degrees, minutes and seconds
		List<String> minsNSecsNumLst = new ArrayList<String>();
		List<String> latNumLst = new ArrayList<String>();
		List<String> longNumLst = new ArrayList<String>();
		String spinVal = null;
		// Values 0 to 180 are padded to at least two digits (7 becomes "07", 180 stays "180"), so
		// in each list the position equals the number: minutes and seconds hold 0-59, latitude
		// degrees 0-66, longitude degrees 0-180. populateSpinnerIndexes and saveCityGeoData rely
		// on position being the numeric value.
		for (int spinNum = 0; spinNum <= 180; spinNum++) {
			spinVal = Integer.toString(spinNum);
			if (1 == spinVal.length()) {
				spinVal = "0" + spinVal;
			}

			if (spinNum <= 59) {
				minsNSecsNumLst.add(spinVal);
			}

			if (spinNum <= 66) {
				latNumLst.add(spinVal);
			}

			longNumLst.add(spinVal);
		}

		ArrayAdapter<String> minsNSecsAdptr = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, minsNSecsNumLst);
		minsNSecsAdptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> latAdptr = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, latNumLst);
		latAdptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> longAdptr = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, longNumLst);
		longAdptr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Java zero-fills these arrays, so the sign slot stays 0 (positive) unless
		// populateSpinnerIndexes sees a negative value.
		latIdx = new int[4];
		longIdx = new int[4];

		populateSpinnerIndexes(cityLat, latIdx);
		populateSpinnerIndexes(cityLong, longIdx);

		latDegsSpn = (Spinner) findViewById(R.id.lat_degs);
		latDegsSpn.setAdapter(latAdptr);
		latDegsSpn.setSelection(latIdx[0]);

		latMinsSpn = (Spinner) findViewById(R.id.lat_mins);
		latMinsSpn.setAdapter(minsNSecsAdptr);
		latMinsSpn.setSelection(latIdx[1]);

		latSecsSpn = (Spinner) findViewById(R.id.lat_secs);
		latSecsSpn.setAdapter(minsNSecsAdptr);
		latSecsSpn.setSelection(latIdx[2]);

		// The sign spinners get no adapter here; their entries come from the layout, and position
		// 1 is treated as negative.
		latSignSpn = (Spinner) findViewById(R.id.lat_sign);
		latSignSpn.setSelection(latIdx[3]);

		longDegsSpn = (Spinner) findViewById(R.id.long_degs);
		longDegsSpn.setAdapter(longAdptr);
		longDegsSpn.setSelection(longIdx[0]);

		longMinsSpn = (Spinner) findViewById(R.id.long_mins);
		longMinsSpn.setAdapter(minsNSecsAdptr);
		longMinsSpn.setSelection(longIdx[1]);

		longSecsSpn = (Spinner) findViewById(R.id.long_secs);
		longSecsSpn.setAdapter(minsNSecsAdptr);
		longSecsSpn.setSelection(longIdx[2]);

		longSignSpn = (Spinner) findViewById(R.id.long_sign);
		longSignSpn.setSelection(longIdx[3]);
	}

	/**
	 * Takes the clicked view; each name slot is replaced only when the trimmed text differs from
	 * what was loaded.
	 */
	public void saveCityGeoData(View button) {

		boolean dirtyCache = false;

		String updtdStr = cityNameTV.getText().toString().trim();

		if (!updtdStr.equals(cityNameStr)) {
			cityGeoTknsLst.set(1, updtdStr);
		}

		updtdStr = stateNameTV.getText().toString().trim();

		if (!updtdStr.equals(stateNameStr)) {
			cityGeoTknsLst.set(2, updtdStr);
		}

		updtdStr = countryNameTV.getText().toString().trim();

		if (!updtdStr.equals(countryNameStr)) {
			cityGeoTknsLst.set(3, updtdStr);
		}

		int slctdDegIdx = latDegsSpn.getSelectedItemPosition();
		int slctdMinIdx = latMinsSpn.getSelectedItemPosition();
		int slctdSecIdx = latSecsSpn.getSelectedItemPosition();
		int slctdSignIdx = latSignSpn.getSelectedItemPosition();

		if (!((latIdx[0] == slctdDegIdx) && (latIdx[1] == slctdMinIdx)
				&& (latIdx[2] == slctdSecIdx) && (latIdx[3] == slctdSignIdx))) {
			// Position equals value, so 12 deg, 30 min, 0 sec gives 12 + 30/60 + 0/3600 = 12.5,
			// and sign position 1 turns it into -12.5.
			float latDeg = slctdDegIdx + (slctdMinIdx / 60.0f) + (slctdSecIdx / 3600.0f);
			latDeg = (1 == slctdSignIdx)? latDeg*-1: latDeg;
			cityGeoTknsLst.set(4, Float.toString(latDeg));
			// A coordinate change also writes dirtyCityDaId into slot 0; edits to names alone
			// leave slot 0 as it was.
			cityGeoTknsLst.set(0, String.valueOf(dirtyCityDaId));
			dirtyCache = true;
		}

		slctdDegIdx = longDegsSpn.getSelectedItemPosition();
		slctdMinIdx = longMinsSpn.getSelectedItemPosition();
		slctdSecIdx = longSecsSpn.getSelectedItemPosition();
		slctdSignIdx = longSignSpn.getSelectedItemPosition();

		if (!((longIdx[0] == slctdDegIdx) && (longIdx[1] == slctdMinIdx)
				&& (longIdx[2] == slctdSecIdx) && (longIdx[3] == slctdSignIdx))) {
			float longDeg = slctdDegIdx + (slctdMinIdx / 60.0f) + (slctdSecIdx / 3600.0f);
			longDeg = (1 == slctdSignIdx)? longDeg*-1: longDeg;
			cityGeoTknsLst.set(5, Float.toString(longDeg));
			cityGeoTknsLst.set(0, String.valueOf(dirtyCityDaId));
			dirtyCache = true;
		}

		String slctedOlsonTz = (String) olsonTzSpn.getSelectedItem();
		String slctedRawOffset = (String) tzOffsetSpn.getSelectedItem();

		// The offset is written only with a changed zone, because the offset spinner can only move
		// when the zone does.
		if (!slctedOlsonTz.equals(olzonStr)) {
			cityGeoTknsLst.set(7, slctedOlsonTz);
			cityGeoTknsLst.set(8, slctedRawOffset);
			cityGeoTknsLst.set(0, String.valueOf(dirtyCityDaId));
			dirtyCache = true;
		}

		// The whole list is saved even when nothing changed, then the geo-update broadcast goes
		// out and the activity closes.
		mDASettings.updateGeoSharedPreferences(cityGeoTknsLst);

		ChghdyaUtils dpUtils = new ChghdyaUtils(getApplicationContext());
		dpUtils.braodcastAppStatusChangedNotification(ChghdyaConst.ACTION_UPDATE_GEO);

		finish();
	}

	// Splits a decimal degree value into degree, minute, second and sign spinner indexes
	private void populateSpinnerIndexes(String decimalStr, int[] spnnrIdxes) {
		// Example: "-1.75" sets sign 1, degrees 1, minutes 0.75*60 = 45 and seconds 0*60 = 0. Each
		// step truncates toward zero, and text that is not a number throws NumberFormatException.
		float decimalFlt = Float.parseFloat(decimalStr);
		float tmpLat;

		if (decimalFlt < 0) {
			decimalFlt = -decimalFlt;
			spnnrIdxes[3] = 1;
		}

		spnnrIdxes[0] = (int) decimalFlt;
		tmpLat = (decimalFlt - spnnrIdxes[0]) * 60;

		spnnrIdxes[1] = (int) tmpLat;
		tmpLat = (tmpLat - spnnrIdxes[1]) * 60;

		spnnrIdxes[2] = (int) tmpLat;
	}
}
