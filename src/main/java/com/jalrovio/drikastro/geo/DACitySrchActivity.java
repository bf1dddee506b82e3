/*
 * Loads four raw resources into lookup tables, lists every city for a typed search, and on a tap
 * saves the chosen city and opens DACityAddActivity to edit it. The zone, country and state tables
 * are read first because each dp_geo_db row is resolved against them while its display string is
 * built. A tap turns the stored row into the nine-slot list DACityAddActivity reads, writes it to
 * DASettings, passes it with the ordered Olson list as extras, and closes this screen. Typing in
 * the search box filters the adapter on every change.
 */
package com.jalrovio.drikastro.geo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.main.ChghdyaActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.drikastro.geo.adapter.DACitySrchAdptr;
import com.jalrovio.drikastro.settings.DASettings;
import com.jalrovio.drikastro.utils.DAKeyPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DACitySrchActivity extends ChghdyaActivity{

	private ArrayList<String> dpCityList;
	private EditText citySrchInpt;
	private ListView citySrchLstVw;
	private DACitySrchAdptr m_adapter;
	private Map<String, String> cntryCodeMap;
	private Map<DAKeyPair<String, String>, String> stateCodeMap;
	private SparseArray<String> olsonTzMap;
	private SparseArray<String[]> dpGeoTknsLkup;

	@Override
	protected void includeConentViewLayout() {
		setContentView(R.layout.activity_search_city);
	}

	@Override
	protected void onCreate_addon(Bundle savedInstanceState) {

		citySrchLstVw = (ListView) findViewById(R.id.list_citysrch);
		citySrchInpt = (EditText) findViewById(R.id.input_citysrch);

		dpCityList = new ArrayList<String>();

		InputStream inputStream;
		BufferedReader reader;
		String snglFlRow;
		String[] dataRowTkns;

		cntryCodeMap = new HashMap<String, String>();
		stateCodeMap = new HashMap<DAKeyPair<String, String>, String>();
		olsonTzMap = new SparseArray<String>();
		dpGeoTknsLkup = new SparseArray<String[]>();

		inputStream = this.getResources().openRawResource(R.raw.dp_olson_tz);
		reader = new BufferedReader(new InputStreamReader(inputStream));

		// Keyed by the integer in column 0; the value joins columns 1 and 2 as zone then offset.
		// Here and in each block below an IOException silently ends the read with the rows loaded
		// so far.
		try {
			snglFlRow = reader.readLine();
			while (null != snglFlRow) {
				dataRowTkns = snglFlRow.split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);
				int dpTzKey = Integer.parseInt(dataRowTkns[0]);
				olsonTzMap.put(dpTzKey, dataRowTkns[1] + "|" + dataRowTkns[2]);

				snglFlRow = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
		}

		inputStream = this.getResources().openRawResource(R.raw.dp_country_codes);
		reader = new BufferedReader(new InputStreamReader(inputStream));

		try {
			snglFlRow = reader.readLine();

			while (null != snglFlRow) {
				dataRowTkns = snglFlRow.split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);
				cntryCodeMap.put(dataRowTkns[0], dataRowTkns[1]);

				snglFlRow = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
		}

		inputStream = this.getResources().openRawResource(R.raw.dp_admin_codes);
		reader = new BufferedReader(new InputStreamReader(inputStream));

		// State names are keyed by the pair of columns 0 and 1, country code first then state
		// code, the same order the city rows build their keys in.
		try {
			snglFlRow = reader.readLine();

			DAKeyPair<String, String> stateTwinKey;
			while (null != snglFlRow) {
				dataRowTkns = snglFlRow.split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);

				stateTwinKey = new DAKeyPair<String, String>(dataRowTkns[0], dataRowTkns[1]);
				stateCodeMap.put(stateTwinKey, dataRowTkns[2]);

				snglFlRow = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
		}

		inputStream = this.getResources().openRawResource(R.raw.dp_geo_db);
		reader = new BufferedReader(new InputStreamReader(inputStream));

		try {
			snglFlRow = reader.readLine();

			// Each city row is kept whole under its integer id: column 1 name, 2 state code, 3
			// country code, 4 to 6 copied into settings, 7 the zone key.
			while (null != snglFlRow) {
				dataRowTkns = snglFlRow.split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);

				int dpCityIdKey = Integer.parseInt(dataRowTkns[0]);
				dpGeoTknsLkup.put(dpCityIdKey, dataRowTkns);

				String cityName = dataRowTkns[1];
				String cityState;
				String cityCountry;

				DAKeyPair<String, String> stateTwinKey;

				stateTwinKey = new DAKeyPair<String, String>(dataRowTkns[3], dataRowTkns[2]);
				cityState = stateCodeMap.get(stateTwinKey);
				cityCountry = cntryCodeMap.get(dataRowTkns[3]);

				// Display text followed by "|" and the city id used as lookup key
				String cityInfoDsplyStr = cityName + "<br />";
				cityInfoDsplyStr += "<small>";
				// A city without a state name shows only the country, e.g. "Name<br
				// /><small>Country</small>|42" for id 42.
				if (cityState != null) {
					cityInfoDsplyStr += cityState + ", ";
				}
				cityInfoDsplyStr += cityCountry + "</small>";
				cityInfoDsplyStr += "|";
				cityInfoDsplyStr += dataRowTkns[0];

				dpCityList.add(cityInfoDsplyStr);

				snglFlRow = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
		}


		m_adapter = new DACitySrchAdptr(this, dpCityList);
		citySrchLstVw.setAdapter(m_adapter);

		citySrchLstVw.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row's tag is parsed as the city id that keys dpGeoTknsLkup.
				TextView tv = (TextView) v.findViewById(R.id.srch_city_str);
				String tag = (String) tv.getTag();
				int cityLkupKey = Integer.parseInt(tag);

				String[] cityGeoParts = dpGeoTknsLkup.get(cityLkupKey);
				int dpTzKey = Integer.parseInt(cityGeoParts[7]);

				DAKeyPair<String, String> stateTwinKey;
			    stateTwinKey = new DAKeyPair<String, String>(cityGeoParts[3], cityGeoParts[2]);

				String slctdStateName = stateCodeMap.get(stateTwinKey);
				String slctdCountryName = cntryCodeMap.get(cityGeoParts[3]);
				String olzonStr = olsonTzMap.get(dpTzKey);
				String[] olzonStrPrts = olzonStr.split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);

				// Same slot order DACityAddActivity reads: id, city, state name, country name,
				// latitude, longitude, column 6 as is, Olson zone, offset.
				ArrayList<String> sttngsArry = new ArrayList<String>();
				sttngsArry.add(cityGeoParts[0]);
				sttngsArry.add(cityGeoParts[1]);
				sttngsArry.add(slctdStateName);
				sttngsArry.add(slctdCountryName);
				sttngsArry.add(cityGeoParts[4]);
				sttngsArry.add(cityGeoParts[5]);
				sttngsArry.add(cityGeoParts[6]);
				sttngsArry.add(olzonStrPrts[0]);
				sttngsArry.add(olzonStrPrts[1]);

				DASettings dpSttngs = DASettings.getSngltnInstance(DACitySrchActivity.this);
				// The choice is written to settings before the edit screen opens.
				dpSttngs.updateGeoSharedPreferences(sttngsArry);

				Intent dpIntnt = new Intent(getApplicationContext(), DACityAddActivity.class);
				dpIntnt.putExtra("CITY_GEO_DATA", sttngsArry);

				int totalTz = olsonTzMap.size();

				ArrayList<String> olsonTzLst = new ArrayList<String>(totalTz) ;

				// Collects zones for keys 1 up to the map's size in key order, which becomes the
				// Olson spinner's order in DACityAddActivity.
				for (int i=1; i<=totalTz; i++) {
					olsonTzLst.add(olsonTzMap.get(i));
				}

				dpIntnt.putExtra("OLSON_DATA", olsonTzLst);

				startActivity(dpIntnt);

				// Closing this screen means going back from the edit screen does not return to the
				// search.
				finish();
			}
		});

		citySrchInpt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// Each change re-filters the list with the full current text.
				m_adapter.getFilter().filter(cs);
			}


			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count,
					int after) {

			}



			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}
}
