/*
 * Checks that the city search adapter's filter matches text anywhere in an entry, even inside the
 * markup, whatever its case, and that an empty filter restores every entry. "Tamil" matches only
 * Chennai's state, lowercase "india" matches two countries, and idle lets each posted filter run
 * finish before the count is read.
 */
package com.jalrovio.drikastro.geo;

import static org.junit.Assert.assertEquals;

import com.jalrovio.drikastro.geo.adapter.DACitySrchAdptr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static com.jalrovio.AppTestSupport.idle;

@RunWith(RobolectricTestRunner.class)
public class DACitySrchAdptrTest {

    @Test
    public void filtersWhateverTheCaseAndRestoresOnEmpty() {
        DACitySrchAdptr adapter = new DACitySrchAdptr(RuntimeEnvironment.getApplication(), new ArrayList<String>(Arrays.asList(
                "Ujjain<br /><small>Madhya Pradesh, India</small>|8633",
                "Chennai<br /><small>Tamil Nadu, India</small>|8601",
                "London<br /><small>England, United Kingdom</small>|8606")));
        adapter.getFilter().filter("Tamil");
        idle();
        assertEquals(1, adapter.getCount());
        adapter.getFilter().filter("india");
        idle();
        assertEquals(2, adapter.getCount());
        adapter.getFilter().filter("");
        idle();
        assertEquals(3, adapter.getCount());
    }
}
