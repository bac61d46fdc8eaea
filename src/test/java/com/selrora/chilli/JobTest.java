package com.selrora.chilli;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: they run the app's screens against the server's replacement
 * (stubs/api), which test.sh starts. Helpers wait for answers, read toasts and SMS codes, and
 * make users through the replacement's own endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * One generator for the whole run, seeded by the clock, so ten() gives different numbers from
     * run to run.
     */
    private static final Random RANDOM = new Random();
    /** Image paths the device's MediaStore holds for a test. */
    protected static final List<String> MEDIA = new ArrayList<>();

    protected String mobile;
    protected String token;

    /**
     * Static fields keep their values from test to test, so each test starts from the same city,
     * position, media list and singletons.
     */
    @Before
    public void resetStatics() {
        // Same city as the City header that call() sends, so the app and the helpers ask the
        // server alike.
        NetUtils.CITY = "Seattle";
        NetUtils.LATITUDE = 1000;
        NetUtils.LONGITUDE = 1000;
        MEDIA.clear();
        try {
            // WeiXinUtils keeps the WeChat API of the first context it met: give it this test's app.
            java.lang.reflect.Field api = com.selrora.chilli.utils.WeiXinUtils.class.getDeclaredField("api");
            api.setAccessible(true);
            api.set(null, null);
            com.selrora.chilli.utils.WeiXinUtils.getIWXAPI(RuntimeEnvironment.getApplication());
            // The in-app broadcasts start with no receivers, as in a new process.
            java.lang.reflect.Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
            local.setAccessible(true);
            local.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drains what the test left queued on the main looper before the test ends.
     */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (answers of the server arrive there). */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(30);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /**
     * String.valueOf turns "no toast yet" (null) into "null", so the check never throws. Only the
     * latest toast is compared, so an earlier toast with this text is missed.
     */
    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * 2060000000 plus 0..9999998 gives 2060000000..2069999998, always ten digits. Two calls can
     * repeat, rarely.
     */
    protected static String ten() {
        return String.valueOf(2060000000L + RANDOM.nextInt(9999999));
    }

    /** The last SMS code the replacement logged for the number. */
    protected static String smsCode(String mobile) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(Paths.get("stubs/api/sms.log"))) {
            if (line.contains(" " + mobile + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** A form POST (or multipart with one file when file is set) straight to the replacement. */
    protected static JSONObject call(String url, String token, String... params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("City", "Seattle");
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (params.length > 0) {
            c.setDoOutput(true);
            boolean multipart = params[0].equals("multipart");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (multipart) {
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
                for (int i = 1; i < params.length; i += 2) {
                    String disposition = params[i].equals("file") ? "name=\"file\"; filename=\"r.jpg\"" : "name=\"" + params[i] + "\"";
                    body.write(("--XyZ\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n" + params[i + 1] + "\r\n").getBytes("UTF-8"));
                }
                body.write("--XyZ--\r\n".getBytes("UTF-8"));
            } else {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < params.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                body.write(form.toString().getBytes("UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toByteArray());
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** Registers a new user with a new US number through the SMS steps; sets mobile and token. */
    protected String newUser(String password) throws Exception {
        String number = ten();
        mobile = "+1" + number;
        String session = call(com.selrora.chilli.constants.URLs.API_URL_PROFILE_REGISTER_GETCODE, null, "mobile", mobile)
                .getJSONObject("response").getString("session_id");
        call(com.selrora.chilli.constants.URLs.API_URL_PROFILE_VALIDATE, null, "session_id", session, "code", smsCode(mobile));
        JSONObject registered = call(com.selrora.chilli.constants.URLs.API_URL_PROFILE_REGISTER, null, "session_id", session,
                "nickname", "u" + number, "password", com.selrora.chilli.utils.UIUtils.MD5Encode(password));
        token = registered.getJSONObject("response").getString("authCode");
        return number;
    }

    /** A new user, logged in in the app as MobileLoginActivity leaves it. */
    protected void loggedIn() throws Exception {
        newUser("secret1");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "Authorization", token);
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "user_mobile", mobile);
    }

    /** The rows of a pull-to-refresh list, without its loading header and footer. */
    protected static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Does what a pull past the end of the list does: calls the screen's refresh listener. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshBase<?> list) throws Exception {
        java.lang.reflect.Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        java.lang.reflect.Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        two.setAccessible(true);
        one.setAccessible(true);
        if (two.get(list) != null) {
            ((PullToRefreshBase.OnRefreshListener2) two.get(list)).onPullUpToRefresh(list);
        } else {
            ((PullToRefreshBase.OnRefreshListener) one.get(list)).onRefresh(list);
        }
    }

    /** The intents that the app broadcasts inside itself with the action from now on. */
    protected static List<Intent> localBroadcasts(String action) {
        final List<Intent> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter(action));
        return sent;
    }

    /** Makes the device's MediaStore list the given image paths. */
    protected static void deviceImages(String... paths) {
        MEDIA.addAll(java.util.Arrays.asList(paths));
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /**
     * Every query gets one DATA column with one row per MEDIA path in the order given; projection,
     * selection and sort order are ignored. Writes change nothing.
     */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : MEDIA) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
