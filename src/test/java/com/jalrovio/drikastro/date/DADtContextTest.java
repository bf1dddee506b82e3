/*
 * Checks that the date context moves its focused date and its current date separately, starting
 * from 1 March 2024 in a leap year.
 */
package com.jalrovio.drikastro.date;

import static org.junit.Assert.assertEquals;

import com.jalrovio.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DADtContextTest {

    @Test
    public void movesTheFocusedAndCurrentDates() throws Exception {
        AppTestSupport.resetSettings();
        DADtContext context = new DADtContext(RuntimeEnvironment.getApplication());
        context.updateDtCalendar(2024, Calendar.MARCH, 1);
        // The day before 1 March 2024 is 29 February, because 2024 is a leap year.
        context.setDateToPreviousDay();
        assertEquals(29, context.getDtCalendar().get(Calendar.DAY_OF_MONTH));
        // Adding five days to the returned calendar would give 5 March, yet the context must still
        // report February, so the test expects getDtCalendar to hand back a calendar the context
        // does not keep.
        context.getDtCalendar().add(Calendar.DAY_OF_MONTH, 5);
        assertEquals(Calendar.FEBRUARY, context.getDtCalendar().get(Calendar.MONTH));

        GregorianCalendar today = context.getCurrentDtCalendar();
        // Moves both dates back: the focused one from 29 to 28, the current one to the day before
        // today.
        context.updateDtContextForPreviousDay();
        today.add(Calendar.DAY_OF_MONTH, -1);
        // Comparing the day of year ignores the time of day, and near 1 January both sides wrap to
        // the same last day of the year.
        assertEquals(today.get(Calendar.DAY_OF_YEAR), context.getCurrentDtCalendar().get(Calendar.DAY_OF_YEAR));
        assertEquals(28, context.getDtCalendar().get(Calendar.DAY_OF_MONTH));
        // Only the current date moves forward here; the focused date stays on the 28th.
        context.updateCurrentDtContextForNextDay();
        context.setSupportedDtCalendar(context.getDtCalendar());
        assertEquals(28, context.getSupportedDtCalendar().get(Calendar.DAY_OF_MONTH));
        today.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), context.getCurrentDtCalendar().get(Calendar.DAY_OF_YEAR));
    }
}
