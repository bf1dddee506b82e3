package com.jalrovio.drikastro.settings;

import android.os.Bundle;
import android.widget.ImageView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.main.ChghdyaActivity;
import com.jalrovio.choghadiya.strings.ChghdyaConst;

public class DASettingsActivity extends ChghdyaActivity {

    @Override
    protected void includeConentViewLayout() {
        // set the settings layout as content view
        setContentView(R.layout.activity_chghdya_settings);
    }

    @Override
    protected void onCreate_addon(Bundle savedInstanceState) {
        //sets the settings singleton instance to be used by preference fragment
        mDASettings = DASettings.getSngltnInstance(getBaseContext());

        // Display preference fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_preference_container, new DASettingsPreferenceFragment())
                .commit();

        //setting the app bar title Image
        ImageView appNameIconActionBar = (ImageView) findViewById(R.id.image_app_name_icon);
        String languageStrng = mDASettings.getDrikAstroLanguage();
        // The language code selects the resource, for example "appbar_title_en". getIdentifier
        // returns 0 when no mipmap of that name exists in the given package.
        String toolBarIconName = ChghdyaConst.APP_APPBAR_ICON + languageStrng;
        int resIdActnBrIcn = getResources().getIdentifier(toolBarIconName,
                ChghdyaConst.DA_MIPMAP_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
        appNameIconActionBar.setImageResource(resIdActnBrIcn);
    }

}
