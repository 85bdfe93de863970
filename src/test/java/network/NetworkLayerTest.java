/*
 * Tests the network layer against a StubBackend that start sets as the test base URL. The tests
 * check which base URL ApiClient picks from the Flutter environment preference, and which common
 * headers a Retrofit request carries. They also check the toast that PageObserver shows for each
 * kind of error, and how preference helpers read, write and remove values.
 */
package network;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.galnetra.network.bean.ResponseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.StubBackend;
import http.ApiClient;
import http.HeaderKt;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import mvp.PageObserver;
import mvp.PageView;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import preferences.PrefKey;
import preferences.PreferenceStore;
import preferences.PreferenceUtilsKt;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    /**
     * A Retrofit endpoint that sends any header map to /headers, so that the stub route can
     * capture exactly what went out.
     */
    interface HeaderEcho {
        @GET("/headers")
        Single<ResponseResult<Object>> send(@HeaderMap Map<String, String> headers);
    }

    @Before
    public void start() throws IOException {
        backend = new StubBackend();
        Constants.testBaseUrl = backend.baseUrl();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void environment(String env) {
        // Written under the flutter. prefix in FlutterSharedPreferences, which is where Flutter's
        // shared_preferences plugin keeps its values. commit is synchronous, so the next
        // getBaseUrl already sees the change.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString("flutter.magic_env", env).commit();
    }

    @Test
    public void baseUrlFollowsTheFlutterEnvironment() {
        // Traced: no value gives the test URL, "Release" gives release, "Pre" gives pre, and
        // "release" falls back to test, so the match is case-sensitive.
        assertEquals(Constants.testBaseUrl, ApiClient.INSTANCE.getBaseUrl());
        environment("Release");
        assertEquals(Constants.releaseBaseUrl, ApiClient.INSTANCE.getBaseUrl());
        environment("Pre");
        assertEquals(Constants.preBaseUrl, ApiClient.INSTANCE.getBaseUrl());
        environment("release");
        assertEquals(Constants.testBaseUrl, ApiClient.INSTANCE.getBaseUrl());
    }

    @Test
    public void requestsCarryTheAppAndCommonHeaders() {
        AtomicReference<Map<String, List<String>>> received = new AtomicReference<>();
        // Captures the incoming headers, then replies with a successful result so that the
        // blocking call returns normally.
        backend.route("/headers", exchange -> {
            received.set(exchange.getRequestHeaders());
            StubBackend.result(exchange, true, "", null);
        });
        // The ANDROID_ID set here is what the Uuid header must carry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // Before login there is no cookie: the header goes out empty instead of failing the call.
        assertTrue(ApiClient.INSTANCE.createRetrofit().create(HeaderEcho.class).send(HeaderKt.getCommonHeader(app)).blockingGet().getSuccess());
        assertEquals(List.of(""), received.get().get("Cookie"));
        // The cookie is read from the Flutter preference, and the second request must now carry
        // it.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString("flutter.cookie", "session=abc").commit();
        ApiClient.INSTANCE.createRetrofit().create(HeaderEcho.class).send(HeaderKt.getCommonHeader(app)).blockingGet();
        Map<String, List<String>> headers = received.get();
        assertEquals(List.of("session=abc"), headers.get("Cookie"));
        assertEquals(List.of("device-7"), headers.get("Uuid"));
        // One header name with two values, "1" then "android", in that order.
        assertEquals(List.of("1", "android"), headers.get("H-device-type"));
        // Only the presence of H-v is checked, not its value.
        assertTrue(headers.containsKey("H-v"));
    }

    @Test
    public void pageObserverShowsTheErrorBodysMessage() {
        List<String> toasts = new ArrayList<>();
        PageView page = new PageView() {
            @Override
            public CompositeDisposable compositeDisposable() {
                return new CompositeDisposable();
            }

            @Override
            public void showToast(String message) {
                toasts.add(message);
            }

            @Override
            public Context getCurContext() {
                return app;
            }
        };
        PageObserver<Object> observer = new PageObserver<>(page);
        MediaType json = MediaType.get("application/json");
        // A 400 with a message field shows that message.
        observer.onError(new HttpException(Response.error(400, ResponseBody.create(json, "{\"message\":\"Room closed\"}"))));
        // A 500 whose body has no message falls back to the net_error string.
        observer.onError(new HttpException(Response.error(500, ResponseBody.create(json, "{}"))));
        // A non-HTTP error shows its own message.
        observer.onError(new IOException("timeout"));
        assertEquals(List.of("Room closed", app.getString(R.string.net_error), "timeout"), toasts);
    }

    @Test
    public void preferenceStoreRoundTrip() {
        // The argument is the fallback returned when nothing is stored; here it is null.
        assertNull(PreferenceUtilsKt.getLiveMeetJobId(null));
        assertTrue(PreferenceUtilsKt.putLiveMeetJobId("42"));
        assertEquals("42", PreferenceUtilsKt.getLiveMeetJobId(null));
        // Stored in the live_meeting file under the key jobId.
        assertEquals("42", app.getSharedPreferences("live_meeting", Context.MODE_PRIVATE).getString("jobId", null));
        PreferenceUtilsKt.putLiveMeetPushUrl("rtmp://127.0.0.1/live/1");
        // The push URL goes to its own pushUrl file, not to live_meeting.
        assertEquals("rtmp://127.0.0.1/live/1", app.getSharedPreferences("pushUrl", Context.MODE_PRIVATE).getString("pushUrl", null));
        PreferenceStore.put(PrefKey.LIVE_MEET_IS_PORTRAIT, true);
        assertTrue(PreferenceStore.get(PrefKey.LIVE_MEET_IS_PORTRAIT, false));
        // Putting null removes the key, so the getter returns its fallback "none" and contains is
        // false.
        PreferenceUtilsKt.putLiveMeetJobId(null);
        assertEquals("none", PreferenceUtilsKt.getLiveMeetJobId("none"));
        assertFalse(app.getSharedPreferences("live_meeting", Context.MODE_PRIVATE).contains("jobId"));
    }
}
