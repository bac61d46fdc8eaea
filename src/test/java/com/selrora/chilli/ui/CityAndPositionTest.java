/*
 * Drives three screens under Robolectric: the city picker, the screen for setting a position by
 * hand, and the map of one point. The city test registers an Events counter on the default
 * EventBus. It checks that only choosing a different city stores it, copies it into NetUtils.CITY
 * and raises a CityChangeEvent. The position test checks input validation, then sends a
 * distance-ordered restaurant request through NetUtils and reads back the headers that request put
 * into its map. The map test passes coordinates as string extras and checks the centre and the
 * overlay count.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.io.JsonToRestaurant;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/** Picking a city, setting a position by hand, and the map of a point. */
public class CityAndPositionTest extends JobTest {

    /**
     * Counts CityChangeEvent deliveries; this EventBus finds handlers by the method name onEvent
     * and its parameter type, so the method must stay public with this signature.
     */
    public static class Events {
        public int count;

        public void onEvent(CityChangeEvent event) {
            count++;
        }
    }

    @Test
    public void pickingAnotherCitySavesItAndTellsTheScreens() {
        Events events = new Events();
        // The default bus is shared by every test, so the counter is removed in the finally block
        // even when an assertion fails.
        EventBus.getDefault().register(events);
        try {
            SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
            // The title is read before any pick, so it reflects the city stored when the test
            // starts.
            assertEquals("当前城市：西雅图", ((TextView) screen.findViewById(R.id.common_title)).getText().toString());
            final ListView list = (ListView) screen.findViewById(R.id.city_frmg_list);
            // Clicks below need loaded rows; three cities are expected.
            waitFor(() -> list.getAdapter().getCount() == 3);

            // Position 0 is the city already current: the screen closes but posts no event, so the
            // count stays 0.
            list.performItemClick(null, 0, 0);
            assertEquals(0, events.count);
            assertTrue(screen.isFinishing());

            // A fresh screen is built because the first one is finishing.
            screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
            final ListView cities = (ListView) screen.findViewById(R.id.city_frmg_list);
            waitFor(() -> cities.getAdapter().getCount() == 3);
            // Position 1 is a different city, so it lands in both preference keys and
            // NetUtils.CITY and is announced exactly once.
            cities.performItemClick(null, 1, 1);
            assertEquals("New York", PreferenceUtils.getPrefString(screen, "current_city", null));
            assertEquals("纽约", PreferenceUtils.getPrefString(screen, "current_city_cn", null));
            assertEquals("New York", NetUtils.CITY);
            assertEquals(1, events.count);
            assertTrue(screen.isFinishing());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void positionSetByHandGivesDistancesFromItAndTheirOrder() {
        SetPositionActivity screen = Robolectric.buildActivity(SetPositionActivity.class).setup().get();
        EditText latitude = (EditText) screen.findViewById(R.id.latitude);
        EditText longitude = (EditText) screen.findViewById(R.id.longitude);
        // An empty latitude is refused with a toast and the screen stays open.
        latitude.setText("");
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("坐标不能为空!");
        assertFalse(screen.isFinishing());
        // A lone minus sign passes the empty check but not parsing, so the format error shows
        // instead.
        latitude.setText("-");
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("坐标格式错误!");
        assertFalse(screen.isFinishing());

        latitude.setText("47.6101");
        longitude.setText("-122.2015");
        screen.findViewById(R.id.common_right).performClick();
        assertTrue(screen.isFinishing());

        // The map starts empty; the assertions below expect getStringReq to add the saved
        // coordinates to it as Latitude and Longitude.
        final Map<String, String> headers = new HashMap<>();
        // Anonymous listeners can only capture effectively final locals, so a one-slot array
        // carries the body back; "error" marks a failed request so the wait still ends.
        final String[] answer = new String[1];
        NetUtils.getStringReq(URLs.API_URL_RESTAURANT_LIST + "?order=distance", headers, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                answer[0] = s;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                answer[0] = "error";
            }
        });
        waitFor(() -> answer[0] != null);
        // The headers are parsed and compared within 1e-4, so any text form of the same number
        // passes.
        assertEquals(47.6101, Double.parseDouble(headers.get("Latitude")), 1e-4);
        assertEquals(-122.2015, Double.parseDouble(headers.get("Longitude")), 1e-4);
        List<Restaurant> rows = JsonToRestaurant.getRestaurantList(answer[0]).getResponse().getList();
        // Mala Town, in Bellevue, is 9.5mi from the seed's point and a few hundred feet from this one.
        assertEquals("Mala Town", rows.get(0).getName());
        assertTrue(Double.parseDouble(rows.get(0).getDistance()) < 0.2);
        // Each row's distance must be no greater than the next one's, so order=distance sorts from
        // the point set above.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Double.parseDouble(rows.get(i - 1).getDistance()) <= Double.parseDouble(rows.get(i).getDistance()));
        }
    }

    @Test
    public void mapShowsThePointWithItsMarker() {
        // Latitude and longitude go in as strings, so MapActivity has to parse them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("lat", "47.6145").putExtra("lng", "-122.346").putExtra("title", "蜀园").putExtra("address", "2201 1st Ave");
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("蜀园", ((TextView) screen.findViewById(R.id.common_title)).getText().toString());
        MapView map = (MapView) screen.findViewById(R.id.map_openmap);
        // A tolerance of 0.001 degrees allows for the map's own rounding of its centre.
        assertEquals(47.6145, map.getMapCenter().getLatitude(), 0.001);
        assertEquals(-122.346, map.getMapCenter().getLongitude(), 0.001);
        // Exactly one overlay is expected: the marker for the point.
        assertEquals(1, map.getOverlays().size());
    }
}
