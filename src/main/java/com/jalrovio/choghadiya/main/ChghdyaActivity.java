/*
 * Base screen for the app: builds the toolbar and navigation drawer, handles drawer menu actions,
 * and sets up interstitial ads and an analytics tracker for subclasses. onCreate snapshots the
 * settings, applies the locale, then calls includeConentViewLayout, setToolbarAndNavigationDrawer
 * and onCreate_addon in that order, so subclasses must set their content view in the first hook
 * before the drawer code looks up its views. prepareForViewPause refreshes the snapshot and
 * prepareForViewResume compares against it, calling the reset or refresh hooks, or restarting the
 * main screen when the language changed. The hooks do nothing here; subclasses override them.
 */
package com.jalrovio.choghadiya.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.facebook.ChghdyaFBPageActivity;
import com.jalrovio.choghadiya.locale.DALocaleMngr;
import com.jalrovio.choghadiya.strings.ChghdyaConst;
import com.jalrovio.choghadiya.utils.ChghdyaUtils;
import com.jalrovio.drikastro.analytics.DAAnalyticsApplication;
import com.jalrovio.drikastro.date.DADtContext;
import com.jalrovio.drikastro.settings.DASettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

public class ChghdyaActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	
	protected DASettings 	mDASettings;
	protected DALocaleMngr 	mDALocaleManager;

	protected ChghdyaUtils mChghdyaUtils;

	/**
	 * Settings values captured at create or pause, compared on resume to spot changes made in the
	 * meantime.
	 */
	protected int 		mSavedLocation;
	protected String 	mSavedLang;
	protected String 	mSavedClockFormat;
	protected String 	mSavedChghdyaMhrtIcon;
	protected String 	mSavedSunriseSnapshot;
	protected String 	mSavedAlertIconFlag;
	
	protected InterstitialAd mInterstitialAd;
	protected Tracker mAnalyticsTracker;

	protected DADtContext mDADtContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDALocaleManager = new DALocaleMngr(getApplicationContext());
		mChghdyaUtils = new ChghdyaUtils(getApplicationContext());
		mDASettings = DASettings.getSngltnInstance(getApplicationContext());

		mSavedLocation = mDASettings.getDaGeoId();
		mSavedLang = mDASettings.getDrikAstroLanguage();
		mSavedClockFormat = mDASettings.getDrikAstroClock();
		mSavedChghdyaMhrtIcon = mDASettings.getDrikAstroMuhurtaIcon();
		mSavedSunriseSnapshot = mDASettings.getDrikAstroSunriseSnapshotType();
		mSavedAlertIconFlag = mDASettings.getDrikAstroAlertIconFlag();

		// Called before the content view hook runs, ahead of any layout inflation in this class.
		mDASettings.setDrikAstroLocale();

		includeConentViewLayout();
		setToolbarAndNavigationDrawer();
		onCreate_addon(savedInstanceState);

		DAAnalyticsApplication da_application = ((DAAnalyticsApplication) getApplication());
		mAnalyticsTracker = da_application.getDefaultTracker ();

		mInterstitialAd = new InterstitialAd (this);
		mInterstitialAd.setAdUnitId ("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// Each time an interstitial closes another is requested, so a fresh ad is loading for the
		// next display check.
		mInterstitialAd.setAdListener (new AdListener() {
			@Override
			public void onAdClosed () {
				// Load the next interstitial.
				requestNewInterstitial ();
			}
		});
		requestNewInterstitial ();
	}

	protected void setToolbarAndNavigationDrawer () {		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled (false);

		final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		// Handle Navigation Drawer Header
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// A null tint list shows menu icons in their own colors instead of a single tint.
		navigationView.setItemIconTintList (null);

		ImageView appNameIconActionBar = (ImageView) findViewById(R.id.image_app_name_icon);
		View headerView = navigationView.inflateHeaderView(R.layout.app_navidrawer_header);		
		ImageView naviDrawerIcon = (ImageView) headerView.findViewById(R.id.image_navi_drawer_header);

		TextView naviDrawerText = (TextView) headerView.findViewById(R.id.text_navi_drawer_header);
		// Adds the underline flag while keeping the existing paint flags, so the attribution text
		// looks like a link.
		naviDrawerText.setPaintFlags(naviDrawerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		naviDrawerText.setText(getString(R.string.app_attribution));
		naviDrawerText.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				drawer.closeDrawer(GravityCompat.START);
				openJalroVioHome();
			}
		});

		String languageStrng = mDASettings.getDrikAstroLanguage ();
		// Icon resource names are the prefix followed by the language setting, so each language
		// needs its own mipmap for the toolbar and drawer icons.
		String toolBarIconName = ChghdyaConst.APP_APPBAR_ICON + languageStrng;
		String navDrwrIconName = ChghdyaConst.APP_NAVI_DRAWER_ICON + languageStrng;

		int resIdActnBrIcn = getResources().getIdentifier(toolBarIconName, ChghdyaConst.DA_MIPMAP_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
		int resIdNavDrwrIcn = getResources().getIdentifier(navDrwrIconName, ChghdyaConst.DA_MIPMAP_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
		appNameIconActionBar.setImageResource(resIdActnBrIcn);
		naviDrawerIcon.setImageResource(resIdNavDrwrIcn);

	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// Every branch ends by closing the drawer and returning true, so the tapped item is shown
		// as selected; unmatched ids only close the drawer.
		if (id == R.id.nav_like_fb) {
			Intent openFbPage = new Intent (getBaseContext(), ChghdyaFBPageActivity.class);
			startActivity(openFbPage);
		} else if (id == R.id.nav_share_app) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// The shared text is the message, a space, and the store link with this app's package
			// name appended.
			String content = getString(R.string.app_link_share_msg) + " " + ChghdyaConst.APP_PLAY_STORE_LINK + getApplicationContext().getPackageName();
			shareIntent.putExtra(Intent.EXTRA_TEXT, content);

			try {
				startActivity(Intent.createChooser(shareIntent, getString(R.string.app_share_choice)));
			} catch (Exception ex) { }

		} else if (id == R.id.nav_rate_app) {
			final Uri uri = Uri.parse (ChghdyaConst.APP_PLAY_STORE_LINK + getApplicationContext().getPackageName());
			Intent goToPlayStore = new Intent (Intent.ACTION_VIEW, uri);
			// NO_HISTORY keeps the store screen out of the back stack; on a device with nothing to
			// handle the link, the tap has no effect.
			goToPlayStore.addFlags (Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			try {
				startActivity(goToPlayStore);
			} catch (ActivityNotFoundException ex) {
			}
		} else if (id == R.id.nav_more_apps) {
			String deverLoperName = "Sample+Studio+Developers";
			final Uri uri = Uri.parse ("https://play.google.com/store/apps/developer?id=" + deverLoperName);
			Intent goToPlayStore = new Intent (Intent.ACTION_VIEW, uri);
			goToPlayStore.addFlags (Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			try {
				startActivity (goToPlayStore);
			} catch (ActivityNotFoundException ex) {
			}
		} else if (id == R.id.nav_about_choghadiya) {
			Intent intent = new Intent(this, ChghdyaInfoActivity.class);
			startActivity(intent);
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Call on pause so the next prepareForViewResume compares against the values as they stood
	 * when the user left.
	 */
	protected void prepareForViewPause() {		
		mSavedLocation = mDASettings.getDaGeoId();
		mSavedLang = mDASettings.getDrikAstroLanguage();
		mSavedClockFormat = mDASettings.getDrikAstroClock();
		mSavedChghdyaMhrtIcon = mDASettings.getDrikAstroMuhurtaIcon();
		mSavedSunriseSnapshot = mDASettings.getDrikAstroSunriseSnapshotType();
		mSavedAlertIconFlag = mDASettings.getDrikAstroAlertIconFlag();
	}

	protected void prepareForViewResume() {
		int curCityDaId = mDASettings.getDaGeoId();
		// Only the first differing setting in this chain acts: a location or sunrise snapshot
		// change resets the app, while an alert icon, muhurta icon or clock change only refreshes
		// it.
		if (mSavedLocation != curCityDaId) {
			resetChoghadiyaApp();
		} else if (!mSavedSunriseSnapshot.equals(mDASettings.getDrikAstroSunriseSnapshotType())) {
			resetChoghadiyaApp();
		} else if (!mSavedAlertIconFlag.equals(mDASettings.getDrikAstroAlertIconFlag())) {
			refreshChoghadiyaApp();		
		} else if (!mSavedChghdyaMhrtIcon.equals(mDASettings.getDrikAstroMuhurtaIcon())) {
			refreshChoghadiyaApp();
		} else if (!mSavedClockFormat.equals(mDASettings.getDrikAstroClock())) {
			refreshChoghadiyaApp();
		}
		
		// Checked apart from the chain above: a language change relaunches the main screen in a
		// fresh task and finishes this one.
		if (!mSavedLang.equals(mDASettings.getDrikAstroLanguage())) {
			Intent intent = new Intent(this, ChghdyaMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}
	
	protected void includeConentViewLayout() {
		/* Do Nothing */
	}
	
	protected void onCreate_addon(Bundle savedInstanceState) {
		/* Do Nothing */
	}	
	
	protected void resetChoghadiyaApp() {
		/* Do Nothing */
	}
	
	protected void refreshChoghadiyaApp() {
		/* Do Nothing */
	}

	protected void requestNewInterstitial () {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Static, so the count is shared by every instance of this class and its subclasses for the
	 * life of the process.
	 */
	protected static int sTotalChghdyaPreviews = 0;
	protected void performInterstitialDisplayCheck () {
		sTotalChghdyaPreviews += 1;
		// Shows an ad on each multiple of the display count, e.g. with a count of 3 on the 3rd,
		// 6th and 9th calls; if no ad has loaded by then, that turn passes without one.
		if (sTotalChghdyaPreviews % ChghdyaConst.CHGHDYA_INTERSTIAL_DISPLAY_COUNT == 0) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}
	}
	
	private void openJalroVioHome() {
		Uri location = Uri.parse ("http://www.astro-calendar.example");
		Intent mapIntent = new Intent (Intent.ACTION_VIEW, location);
		startActivity(mapIntent);
	}
}
