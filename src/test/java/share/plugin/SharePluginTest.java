/*
 * Tests the share method channel through DartSide. shareInit replies with a fixed success string.
 * isInstall asks the package manager about WeChat, QQ and DingDing, and fake installs are made
 * through Robolectric's shadow package manager. shareToPlatform replies per platform, and copying
 * the URL puts it on the clipboard.
 */
package share.plugin;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import support.DartSide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePluginTest {
    private static final String CHANNEL = "mix.galnetra.com/share";
    private DartSide dart;

    @Before
    public void launch() {
        dart = new DartSide();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(dart.activity.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the strings as key, value pairs, in order.
     */
    private static Map<String, Object> args(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private DartSide.Reply share(String platform, byte[] image) {
        Map<String, Object> arguments = args("platform", platform, "title", "Launch", "content", "A live room",
                "url", "https://example.invalid/live");
        // Added separately because the image is a byte array, not a string. It may be null.
        arguments.put("image", image);
        return dart.call(CHANNEL, "shareToPlatform", arguments);
    }

    @Test
    public void shareInitAnswersSuccess() {
        assertEquals("shareInitSuccess", dart.call(CHANNEL, "shareInit", args("umengAppkey", "um", "wxAppKey", "wx",
                "wxAppSecret", "wxs", "dingAppKey", "ding", "qqAppKey", "qq", "qqAppSecret", "qqs")).value);
    }

    @Test
    public void isInstallAsksThePackageManagerForTheThreePlatformsOnly() {
        install("com.tencent.mm");
        assertEquals(true, dart.call(CHANNEL, "isInstall", args("platform", "SharePlatformWeChat")).value);
        // QQ counts as installed only after its own package is installed; WeChat's package does
        // not count for it.
        assertEquals(false, dart.call(CHANNEL, "isInstall", args("platform", "SharePlatformQQ")).value);
        install("com.tencent.mobileqq");
        assertEquals(true, dart.call(CHANNEL, "isInstall", args("platform", "SharePlatformQQ")).value);
        install("com.alibaba.android.rimet");
        assertEquals(true, dart.call(CHANNEL, "isInstall", args("platform", "SharePlatformDingDing")).value);
        // Weibo is not one of the three checked platforms, and no Weibo package is installed here,
        // so the reply is false.
        assertEquals(false, dart.call(CHANNEL, "isInstall", args("platform", "SharePlatformWeibo")).value);
    }

    @Test
    public void shareAnswersThroughShareCallbackOncePerPlatform() {
        // Runs shareInit first, because the QQ share below depends on it.
        shareInitAnswersSuccess();
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        assertEquals("success", share("SharePlatformWeChat", new byte[]{1, 2, 3}).value);
        // QQ reaches its app only through the FileProvider whose authority shareInit set.
        assertEquals("success", share("SharePlatformQQ", null).value);
        // Only the WeChat and QQ packages are installed, so DingDing gets an error reply whose
        // value is "shareFailed".
        DartSide.Reply failed = share("SharePlatformDingDing", null);
        assertEquals("error", failed.kind);
        assertEquals("shareFailed", failed.value);
    }

    @Test
    public void copyUrlPutsTheUrlOnTheClipboard() {
        // Needs neither shareInit nor an installed app.
        assertEquals("success", share("SharePlatformCopyUrl", null).value);
        ClipboardManager clipboard = (ClipboardManager) dart.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.invalid/live", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
