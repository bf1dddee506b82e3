/*
 * Launches the main screen through the package's launcher intent under Robolectric and waits three
 * real seconds, draining the main looper so the countdown updates. It then prints the running
 * period, its time window, the date label, the tab titles and each row of the visible tab. After
 * that it lays the whole window out, draws it into a bitmap and writes target/start-screen.png.
 * The output is for a person to read.
 */
package com.jalrovio.choghadiya.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host part (README: mvn -q test -Pstart): launches the app as the launcher
 * does, lets the clock tick and prints what the screen shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Resolving the launch intent through the package manager starts the same entry the
        // launcher would, instead of naming the activity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views and
        // countdown exist before the loop below.
        ChghdyaMainActivity main = Robolectric.buildActivity(ChghdyaMainActivity.class, launch)
                .setup().get();
        for (int second = 0; second < 3; second++) {
            // The countdown runs on a real timer, so wall-clock time has to pass; idle then runs
            // the text updates that timer posted to the main looper.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("countdown        : " + text(main, R.id.text_current_muhurat_remaining_time));
        }
        System.out.println("running period   : " + text(main, R.id.text_current_chghdya_title)
                + ", " + text(main, R.id.text_current_chghdya_date));
        System.out.println("window           : " + text(main, R.id.text_current_muhurta_time));
        System.out.println("date label       : " + text(main, R.id.text_focused_tab_date));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        StringBuilder tabTitles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        System.out.println("tabs             : " + tabTitles);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            ListView list = (ListView) fragment.getView().findViewById(R.id.choghadiya_list_view);
            // Each tab page is a fragment, but only the page on show reports its menu as visible,
            // so just that page's rows are printed.
            if (fragment.isMenuVisible()) {
                ListAdapter rows = list.getAdapter();
                for (int i = 0; i < rows.getCount(); i++) {
                    // Passing null as convertView makes the adapter inflate a fresh row for each
                    // position.
                    View row = rows.getView(i, null, list);
                    View hourglass = row.findViewById(R.id.image_hourglass_listview);
                    // A row is marked running when it contains the hourglass view and that view is
                    // visible.
                    boolean running = hourglass != null && hourglass.getVisibility() == View.VISIBLE;
                    System.out.println("  " + rowText(row) + (running ? "  <- running" : ""));
                }
            }
        }
        // Prints the first activity the screen asked to start, or null if it started none.
        System.out.println("opened next      : " + shadowOf(main).getNextStartedActivity());

        View screen = main.getWindow().getDecorView();
        // The host runs no frame pass of its own, so measure and layout are forced at the window's
        // current size before drawing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot       : " + png.getAbsolutePath());
    }

    private static String text(ChghdyaMainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the row's view tree depth first and joins the non-empty TextView texts with two
     * spaces; a view that is neither a TextView nor a ViewGroup gives "". For example, a row with
     * texts "A" and "B" and an empty one prints "A  B".
     */
    private static String rowText(View row) {
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder line = new StringBuilder();
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                String part = rowText(group.getChildAt(i));
                if (!part.isEmpty()) {
                    line.append(part).append("  ");
                }
            }
        }
        // trim removes the two trailing spaces left after the last part.
        return line.toString().trim();
    }
}
