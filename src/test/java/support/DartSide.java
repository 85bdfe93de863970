package support;

import android.content.Intent;
import android.os.Looper;

import com.galnetra.magic.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Dart's part against the running app: launches MainActivity and talks to its engine's
 * messenger from the Dart end, as the Flutter side of the app would.
 */
public final class DartSide {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final BinaryMessenger messenger;

    public DartSide() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        messenger = activity.getFlutterEngine().getDartExecutor().getDartSide();
    }

    /** A reply to a method call: kind is success, error or notImplemented. */
    public static final class Reply {
        public final String kind;
        public final Object value;
        public final String message;

        Reply(String kind, Object value, String message) {
            this.kind = kind;
            this.value = value;
            this.message = message;
        }

        @Override
        public String toString() {
            return kind + ("success".equals(kind) ? " " + value : "error".equals(kind) ? " " + value + ": " + message : "");
        }
    }

    /** Sends a call and waits (running the main looper) for its reply; null when none came. */
    public Reply call(String channel, String method, Object arguments) {
        AtomicReference<Reply> reply = new AtomicReference<>();
        new MethodChannel(messenger, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(new Reply("success", result, null));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.set(new Reply("error", errorCode, errorMessage));
            }

            @Override
            public void notImplemented() {
                reply.set(new Reply("notImplemented", null, null));
            }
        });
        waitFor(() -> reply.get() != null, 5000);
        return reply.get();
    }

    /** Listens on an event channel; the list receives each event ("error ..." or "endOfStream" for those). */
    public List<Object> listen(String channel, Object arguments) {
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        messenger.setMessageHandler(channel, (call, result) -> {
            events.add("event".equals(call.method) ? call.arguments
                    : "error".equals(call.method) ? "error " + call.arguments : call.method);
            result.success(null);
        });
        call(channel, "listen", arguments);
        return events;
    }

    /** Answers the calls Android makes on a channel with the given handler. */
    public void answer(String channel, MethodChannel.MethodCallHandler handler) {
        messenger.setMessageHandler(channel, handler);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds or the time is up; true when it held. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
