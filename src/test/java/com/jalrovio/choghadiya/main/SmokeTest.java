package com.jalrovio.choghadiya.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.drikastro.settings.DASettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        java.lang.reflect.Field f = DASettings.class.getDeclaredField("sDASetting");
        f.setAccessible(true);
        f.set(null, null);
        ChghdyaMainActivity a = Robolectric.buildActivity(ChghdyaMainActivity.class).setup().get();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TITLE " + ((TextView) a.findViewById(R.id.text_current_chghdya_title)).getText());
        System.out.println("TIME " + ((TextView) a.findViewById(R.id.text_current_muhurta_time)).getText());
        System.out.println("LEFT " + ((TextView) a.findViewById(R.id.text_current_muhurat_remaining_time)).getText());
        System.out.println("DATE " + ((TextView) a.findViewById(R.id.text_focused_tab_date)).getText());
        System.out.println("NEXT " + shadowOf(a).getNextStartedActivity());
    }
}
