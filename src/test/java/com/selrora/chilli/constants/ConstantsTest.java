/*
 * Pins the expected results of the rating and paging helpers in Constants at their edges. The
 * image helper is expected to floor to the half star below and to clamp: null, a dash and
 * negatives give no stars, 3.99 gives three and a half, and anything from 5 up gives five. The
 * text helper floors to whole stars, but returns all-empty stars above 5 or below 0. Pagers are
 * built from JSON with string fields, as the server sends them.
 */
package com.selrora.chilli.constants;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.recommend.Pager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rating and paging rules that the lists rest on, at their boundaries. */
@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

    @Test
    public void ratingImageRoundsDownToHalfStars() {
        assertEquals(R.drawable.stars_0, (int) Constants.getRatingImg(null));
        assertEquals(R.drawable.stars_0, (int) Constants.getRatingImg("-"));
        assertEquals(R.drawable.stars_0, (int) Constants.getRatingImg("0.4"));
        assertEquals(R.drawable.stars_0_5, (int) Constants.getRatingImg("0.5"));
        assertEquals(R.drawable.statrs_3_5, (int) Constants.getRatingImg("3.99"));
        assertEquals(R.drawable.stars_4_5, (int) Constants.getRatingImg("4.99"));
        assertEquals(R.drawable.stars_5, (int) Constants.getRatingImg("5.0"));
        assertEquals(R.drawable.stars_5, (int) Constants.getRatingImg("7"));
        assertEquals(R.drawable.stars_0, (int) Constants.getRatingImg("-1"));
    }

    @Test
    public void ratingStarsFloorToWholeStars() {
        assertEquals("☆☆☆☆☆", Constants.getRating(""));
        assertEquals("☆☆☆☆☆", Constants.getRating("0.9"));
        assertEquals("★☆☆☆☆", Constants.getRating("1.0"));
        assertEquals("★★★☆☆", Constants.getRating("3.99"));
        assertEquals("★★★★☆", Constants.getRating("4.0"));
        assertEquals("★★★★☆", Constants.getRating("4.2"));
        assertEquals("★★★★★", Constants.getRating("5.0"));
        assertEquals("☆☆☆☆☆", Constants.getRating("5.1"));
        assertEquals("☆☆☆☆☆", Constants.getRating("-0.5"));
    }

    @Test
    public void lastPageIsTheCeilingOfTotalOverLimit() {
        // 25 over 10 is 2.5, rounded up to 3; 20 over 10 divides exactly to 2; a single item still
        // needs page 1, while zero items give page 0.
        assertEquals(3, Constants.getLastPage(pager("25", "10")));
        assertEquals(2, Constants.getLastPage(pager("20", "10")));
        assertEquals(1, Constants.getLastPage(pager("1", "15")));
        assertEquals(0, Constants.getLastPage(pager("0", "15")));
    }

    private static Pager pager(String total, String limit) {
        // Only total and limit are set here; offset stays unset.
        return new Gson().fromJson("{\"total\":\"" + total + "\",\"limit\":\"" + limit + "\"}", Pager.class);
    }
}
