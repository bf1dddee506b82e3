package com.jalrovio.drikastro.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Facts about the device's screen.
 */
public class DADeviceUtils {

    /** The widest screen, in dp, that is still laid out as a phone. */
    public static final int DA_MOBILE_WIDTH_MIN = 360;

    private Context mContext;

    public DADeviceUtils(Context context) {
        mContext = context;
    }

    // the display width in dp
    public int dpGetScreenWidth() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return Math.round(displayMetrics.widthPixels / displayMetrics.density);
    }
}
