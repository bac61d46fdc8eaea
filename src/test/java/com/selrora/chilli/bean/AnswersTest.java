/*
 * Checks that answers fetched from the replacement server survive the ways the app keeps them.
 * Gson parses the JSON, the beans are written to a Parcel or through Java serialization and read
 * back, and selected fields are compared. It also checks pager parsing and the rating given when
 * the field is missing. The last test checks that NetUtils.getStringReq carries its params into
 * the GET query. Direct requests use JobTest.call; with no params it sends a plain GET, so those
 * requests carry their arguments in the URL.
 */
package com.selrora.chilli.bean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.bean.recommend.RecommendDetailRoot;
import com.selrora.chilli.bean.recommend.RecommendList;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.bean.restaurant.RestaurantList;
import com.selrora.chilli.bean.restaurantdetail.RestaurantDetail;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.io.JsonToPublic;
import com.selrora.chilli.utils.NetUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The server's answers as the app reads them: kept in a parcel or a stream, paged, partly filled. */
public class AnswersTest extends JobTest {

    /**
     * Writes the value, rewinds the parcel and reads it back with the type's CREATOR, as happens
     * when a bean travels in an Intent. Without the rewind, the creator would start reading at the
     * end of the written data.
     */
    private static <T extends android.os.Parcelable> T throughParcel(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void dishAnswersComeBackFromAParcel() throws Exception {
        // id and page go as form fields; passing the org.json result through toString lets Gson
        // map it onto the bean.
        RecommendDetailRoot dishes = new Gson().fromJson(call(URLs.API_URL_RECOMMEND_DETAIL, null, "id", "2", "page", "1").toString(), RecommendDetailRoot.class);
        RecommendDetailRoot read = throughParcel(dishes, RecommendDetailRoot.CREATOR);
        assertEquals("200", read.getMeta().getCode());
        assertEquals(dishes.getResponse().getList().size(), read.getResponse().getList().size());
        // The second dish is compared, so this page must hold at least two dishes or get(1)
        // throws.
        assertEquals(dishes.getResponse().getList().get(1).getName(), read.getResponse().getList().get(1).getName());

        // The menu endpoint takes its id in the query string.
        RecommendList menu = new Gson().fromJson(call(URLs.API_URL_RECOMMEND_MENU + "?id=2", null).toString(), RecommendList.class);
        RecommendList readMenu = throughParcel(menu, RecommendList.CREATOR);
        assertEquals(menu.getResponse().getList().get(0).getName(), readMenu.getResponse().getList().get(0).getName());
    }

    @Test
    public void restaurantDetailIsKeptInAStream() throws Exception {
        RestaurantDetail detail = new Gson().fromJson(call(URLs.API_URL_RESTAURANT_DETAIL + "1", null).toString(), RestaurantDetail.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serialization throws NotSerializableException if the bean or any object it holds is not
        // Serializable, so the nested location is covered too.
        new ObjectOutputStream(bytes).writeObject(detail);
        RestaurantDetail read = (RestaurantDetail) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Sichuan Garden", read.getResponse().getName());
        assertEquals(detail.getResponse().getLocation().getAddress(), read.getResponse().getLocation().getAddress());
    }

    @Test
    public void pagerAndRatingReadWhatIsSent() {
        // The pager fields arrive as strings, and getTotal is expected to return the number 25.
        assertEquals(25, JsonToPublic.getPager("{\"response\":{\"pager\":{\"total\":\"25\",\"limit\":\"10\",\"offset\":\"10\"}}}").getTotal());
        // The JSON has no rating field, and the expected rating is exactly 0 with no tolerance.
        assertEquals(0, new Gson().fromJson("{\"id\":5,\"name\":\"New Place\"}", Restaurant.class).getRating(), 0);
    }

    @Test
    public void getWithParamsSendsThemInTheQuery() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        final String[] answer = new String[1];
        // The listener stores the body when the answer arrives, and waitFor pumps the main looper
        // until it is set; null is passed as the error listener.
        NetUtils.getStringReq("list", URLs.API_URL_RESTAURANT_LIST, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                answer[0] = s;
            }
        }, null);
        waitFor(() -> answer[0] != null);
        // Page 2's first id must not appear on page 1. Had the page param been dropped and the
        // server answered its first page, that id would match.
        long second = new Gson().fromJson(answer[0], RestaurantList.class).getResponse().getList().get(0).getId();
        RestaurantList first = new Gson().fromJson(call(URLs.API_URL_RESTAURANT_LIST + "?page=1", null).toString(), RestaurantList.class);
        for (Restaurant r : first.getResponse().getList()) {
            assertEquals(false, r.getId() == second);
        }
    }
}
