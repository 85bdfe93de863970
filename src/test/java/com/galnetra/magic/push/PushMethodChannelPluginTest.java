/*
 * Tests the native push method channel by calling it the way Dart would, through DartSide. init
 * and destroy bind and unbind the account on the cloud push service. getDeviceId always replies
 * with the service's id, and with storage permission it also syncs the stored id with the stub
 * backend in the background. Before each test, start points the app at a fresh StubBackend,
 * removes the device-id file and hooks RxJava so that every PageObserver answer increments
 * answered. stop undoes the hook and stops the backend.
 */
package com.galnetra.magic.push;

import android.Manifest;
import android.os.Environment;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.runtime.utils.ThreadUtils;
import backend.PushRoutes;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import mvp.PageObserver;
import backend.StubBackend;
import network.Constants;
import support.DartSide;
import unnamed.DeviceDataRepository;
import unnamed.DeviceDataRepositoryFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMethodChannelPluginTest {
    private static final String CHANNEL = "com.galnetra.magic/native_push";
    /**
     * Cast to the concrete Service so that the tests can read its account and pushChannelOn fields
     * directly after a channel call.
     */
    private final PushServiceFactory.Service service = (PushServiceFactory.Service) PushServiceFactory.getCloudPushService();
    /**
     * A process-wide singleton shared by every test, so each test sets its starting id through
     * storeAndReport or the file deletion in start.
     */
    private final DeviceIdManager store = DeviceIdManager.INSTANCE;
    private StubBackend backend;
    private DartSide dart;
    /** Answers (success or error) that reached the app's page observers. */
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void start() throws Exception {
        backend = new StubBackend();
        // Must be set before the repository is rebuilt below, because the rebuilt repository keeps
        // whatever base URL is current at that moment.
        Constants.testBaseUrl = backend.baseUrl();
        // The repository keeps the base URL it was first built with: build it anew for this backend.
        DeviceDataRepository.instance.instance = null;
        // Puts the factory back as creator so that the next access builds a new repository instead
        // of finding none.
        DeviceDataRepository.instance.creator = DeviceDataRepositoryFactory.INSTANCE;
        // With the file gone, a test starts with no stored id unless it calls storeAndReport.
        new File(Environment.getExternalStorageDirectory(), ".galnetra/push_device_id").delete();
        dart = new DartSide();
        // Only PageObserver subscribers are wrapped, and all others pass through unchanged. The
        // counter rises after the real observer has handled the result, so a waitFor on answered
        // sees completed answers only.
        RxJavaPlugins.setOnSingleSubscribe((single, observer) -> !(observer instanceof PageObserver) ? observer : new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object value) {
                ((SingleObserver<Object>) observer).onSuccess(value);
                answered.incrementAndGet();
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
                // Errors count too, so answered is the number of backend requests whose result
                // reached a page, whether the request succeeded or failed.
                answered.incrementAndGet();
            }
        });
    }

    @After
    public void stop() {
        // Removes the subscribe hook so that it cannot count for or alter later tests.
        RxJavaPlugins.reset();
        backend.stop();
    }

    private Object getDeviceId(boolean storagePermission) {
        if (storagePermission) {
            // Permission is only ever granted here, never revoked, so within one test a false call
            // after a true call still runs with permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Object deviceId = dart.call(CHANNEL, "getDeviceId", null).value;
        // The reply must be the service's current id whatever happens to the sync afterwards.
        assertEquals(service.getDeviceId(), deviceId);
        return deviceId;
    }

    /**
     * Seeds both sides alike, as though this id had already been stored on the device and reported
     * to the backend.
     */
    private void storeAndReport(String deviceId) {
        store.replaceDeviceId(deviceId);
        PushRoutes.deviceNumbers.add(deviceId);
    }

    @Test
    public void initBindsTheAccountAndTurnsThePushChannelOn() {
        assertEquals("ok", dart.call(CHANNEL, "init", Collections.singletonMap("userId", "user-7")).value);
        assertEquals("user-7", service.account);
        assertTrue(service.pushChannelOn);
    }

    @Test
    public void destroyUnbindsTheAccount() {
        dart.call(CHANNEL, "init", Collections.singletonMap("userId", "user-8"));
        assertEquals("ok", dart.call(CHANNEL, "destroy", null).value);
        assertNull(service.account);
    }

    @Test
    public void getDeviceIdDeletesTheOldIdOnTheBackendThenStoresTheNewOne() {
        storeAndReport("old-device");
        Object deviceId = getDeviceId(true);
        // The sync finishes off the calling thread, so the test polls for up to 5 seconds. The old
        // id must also be gone from the backend's list.
        assertTrue(DartSide.waitFor(() -> deviceId.equals(store.readDeviceId()), 5000));
        assertFalse(PushRoutes.deviceNumbers.contains("old-device"));
    }

    @Test
    public void syncSkipsWithoutPermissionOrWhenTheIdIsCurrentAndStoresAFirstIdAtOnce() {
        // Case one: without permission the stored id stays "other-device".
        storeAndReport("other-device");
        getDeviceId(false);
        assertEquals("other-device", store.readDeviceId());
        // Case two: the stored id already equals the service's id.
        storeAndReport(service.getDeviceId());
        getDeviceId(true);
        // assertFalse here means a full second passed with no answer, so no request reached the
        // backend, and neither id was deleted there.
        assertFalse(DartSide.waitFor(() -> answered.get() > 0, 1000));
        assertTrue(PushRoutes.deviceNumbers.contains("other-device"));
        assertTrue(PushRoutes.deviceNumbers.contains(service.getDeviceId()));

        // Case three: with no stored id, the first id is stored with no backend answer at all, so
        // answered stays 0.
        new File(Environment.getExternalStorageDirectory(), ".galnetra/push_device_id").delete();
        getDeviceId(true);
        assertTrue(DartSide.waitFor(() -> service.getDeviceId().equals(store.readDeviceId()), 5000));
        assertEquals(0, answered.get());
    }

    @Test
    public void failedDeleteKeepsTheOldId() {
        storeAndReport("stale-device");
        // With the backend down, the delete fails. Exactly one error answer arrives, and the old
        // id must stay stored.
        backend.stop();
        getDeviceId(true);
        assertTrue(DartSide.waitFor(() -> answered.get() == 1, 5000));
        assertEquals("stale-device", store.readDeviceId());
    }

    /** The sync's worker pool: a task's callback hears how it ran, on the pool or on the main thread. */
    @Test
    public void enqueuedTasksTellTheirCallbackHowTheyRan() {
        // Synchronized because the pool callbacks add to this list from worker threads while the
        // test thread polls its size.
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        ThreadUtils.Callback<Object> callback = new ThreadUtils.Callback<Object>() {
            @Override public void onStart() { seen.add("start"); }
            @Override public void onSuccess() { seen.add("success"); }
            @Override public void onError() { seen.add("error"); }
            @Override public void onFinish() { seen.add("finish"); }
        };
        // A task that returns normally gives start, success and finish, which makes 3 entries.
        ThreadUtils.INSTANCE.enqueue(() -> "done", callback);
        assertTrue(DartSide.waitFor(() -> seen.size() == 3, 5000));
        // A task that throws gives start, error and finish, bringing the total to 6.
        ThreadUtils.INSTANCE.enqueueOnMainThread(() -> { throw new IllegalStateException(); }, callback);
        assertTrue(DartSide.waitFor(() -> seen.size() == 6, 5000));
        assertEquals(Arrays.asList("start", "success", "finish", "start", "error", "finish"), seen);
    }
}
