package example;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.StubBackend;
import io.flutter.plugin.common.MethodChannel;
import support.DartSide;
import support.TableProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example: boots the app under Robolectric, launches MainActivity, starts the stand-in backend
 * and points the app at it, then plays Dart's part from the JSON file named by -Dcalls: a list of
 * steps, each one of
 * {"call": channel, "method": m, "args": a}, {"listen": eventChannel, "args": a},
 * {"answer": channel, "method": m, "reply": value} (Android's invokeMethod of m gets value) and
 * {"wait": millis}. {reply} in a channel name, and an argument "{reply}", stand for the value of the
 * last call's reply. It prints every reply, event, invoked method and started activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final List<String> pending = new ArrayList<>();
    private Object lastReply;

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        String file = System.getProperty("calls", "examples/calls.json");
        StubBackend backend = new StubBackend();
        List<Map<String, Object>> steps = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(
                new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8).replace("{backend}", backend.baseUrl()), List.class);
        network.Constants.testBaseUrl = backend.baseUrl();
        TableProvider.install("com.android.calendar");
        DartSide dart = new DartSide();
        print("backend " + backend.baseUrl());
        for (Map<String, Object> step : steps) {
            if (step.containsKey("call")) {
                String channel = channel(step, "call");
                String method = (String) step.get("method");
                DartSide.Reply reply = dart.call(channel, method, dartValue(step.get("args")));
                lastReply = reply != null && "success".equals(reply.kind) ? reply.value : null;
                print("reply " + channel + " " + method + ": " + (reply == null ? "none" : reply));
            } else if (step.containsKey("listen")) {
                String channel = channel(step, "listen");
                dart.messenger.setMessageHandler(channel, (call, result) -> {
                    print("event " + channel + ": " + ("event".equals(call.method) ? text(call.arguments) : call.method + " " + call.arguments));
                    result.success(null);
                });
                new MethodChannel(dart.messenger, channel).invokeMethod("listen", dartValue(step.get("args")));
            } else if (step.containsKey("answer")) {
                String channel = channel(step, "answer");
                Map<String, Object> answers = new java.util.HashMap<>();
                answers.put((String) step.get("method"), dartValue(step.get("reply")));
                dart.answer(channel, (call, result) -> {
                    print("invoked " + channel + " " + call.method + " " + call.arguments);
                    if (answers.containsKey(call.method)) {
                        result.success(answers.get(call.method));
                    } else {
                        result.notImplemented();
                    }
                });
            } else if (step.containsKey("wait")) {
                long millis = ((Number) step.get("wait")).longValue();
                for (long passed = 0; passed < millis; passed += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    flush();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            flush();
        }
        backend.stop();
    }

    private synchronized void print(String line) {
        pending.add(line);
    }

    private void flush() {
        for (Intent intent; (intent = DartSide.nextStartedActivity()) != null; ) {
            print("started " + intent.getComponent() + (intent.getExtras() != null ? " " + intent.getExtras() : "")
                    + (intent.getAction() != null ? " " + intent.getAction() : ""));
        }
        synchronized (this) {
            for (String line : pending) {
                System.out.println(line);
            }
            pending.clear();
        }
    }

    private String channel(Map<String, Object> step, String key) {
        return ((String) step.get(key)).replace("{reply}", String.valueOf(lastReply));
    }

    /** An event as printed: an array by its contents. */
    private static String text(Object value) {
        String text = java.util.Arrays.deepToString(new Object[]{value});
        return text.substring(1, text.length() - 1);
    }

    /**
     * As Dart's codec gives them, a JSON number with a decimal point or an exponent arrives as a
     * Double, one without (a map key too) as Integer, or Long when it doesn't fit. "{reply}" is the
     * last call's reply.
     */
    @SuppressWarnings("unchecked")
    private Object dartValue(Object value) {
        if ("{reply}".equals(value)) {
            return lastReply;
        }
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Long) value).intValue();
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new java.util.HashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> map.put(k.matches("-?\\d{1,18}") ? dartValue(Long.valueOf(k)) : k, dartValue(v)));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(dartValue(item));
            }
            return list;
        }
        return value;
    }
}
