package com.jalrovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;

import com.jalrovio.drikastro.settings.DASettings;

import java.lang.reflect.Field;
import java.util.Timer;

/** Shared steps of the app's tests. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** DASettings keeps the first Context it gets; each Robolectric test has a new application. */
    public static void resetSettings() throws Exception {
        Field instance = DASettings.class.getDeclaredField("sDASetting");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs what the main looper has queued, the countdown's posts included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of the tab on show: day header, 8 periods, sunset row, 8 periods, footer. */
    public static ListAdapter firstTabRows(FragmentActivity mainActivity) {
        for (Fragment fragment : mainActivity.getSupportFragmentManager().getFragments()) {
            if (fragment.isMenuVisible()) {
                return ((ListView) fragment.getView().findViewById(R.id.choghadiya_list_view)).getAdapter();
            }
        }
        throw new AssertionError("no tab is shown");
    }

    /** Stops the main screen's one-second countdown, which runs until the screen is destroyed. */
    public static void stopCountdown(Activity mainActivity) throws Exception {
        Field timer = mainActivity.getClass().getDeclaredField("mRunningChghdyaTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(mainActivity)).cancel();
    }
}
