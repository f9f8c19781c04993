/*
 * Robolectric tests that drive the page's bridge through Host on a freshly opened portal and check
 * what each call leaves behind: preferences, clipboard, started intents, dialog fragments, files,
 * toasts and log lines. A call that can answer at once returns its reply from appsdk. A call that
 * waits on the person or on background work returns null, and its reply is read later through
 * host.reply with host.lastId.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.utils.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.mivaro.wisdom.activity.LightAppActivity;
import cn.mivaro.wisdom.utils.UserPreference;
import cn.mivaro.wisdom.view.PermissionRequestDialog;
import cn.mivaro.wisdom.view.PermissionSettingDialog;
import cn.mivaro.wisdom.view.PermissionTipsDialog;

/** The APPSDK bridge calls and myapi1. */
public class BridgeTest extends AppTestBase {
    /**
     * Builds a JSON object from alternating keys and values, so data("key", "city", "value", "上海")
     * gives {"key":"city","value":"上海"}; an odd number of arguments throws on the last key.
     */
    private static JSONObject data(Object... pairs) {
        JSONObject data = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) data.put((String) pairs[i], pairs[i + 1]);
        return data;
    }

    @Test
    public void storageSetGetRemoveClear() {
        Host host = Host.portal();
        host.appsdk("storageSet", data("key", "city", "value", "上海"));
        host.appsdk("storageSet", data("key", "zip", "value", "200000"));
        assertEquals("上海", host.appsdk("storageGet", data("key", "city")).getString("message"));
        host.appsdk("storageRemove", data("key", "city"));
        assertEquals("", host.appsdk("storageGet", data("key", "city")).getString("message"));
        host.appsdk("storageClear", null);
        // storageClear must also remove keys that were never read back through the bridge.
        assertEquals("", UserPreference.read("zip", ""));
    }

    @Test
    public void storageSetSkipsAnEmptyKeyOrValue() {
        Host host = Host.portal();
        host.appsdk("storageSet", data("key", "city", "value", "上海"));
        // An empty value leaves the earlier value in place, and an empty key stores nothing under
        // the empty name.
        host.appsdk("storageSet", data("key", "city", "value", ""));
        host.appsdk("storageSet", data("key", "", "value", "x"));
        assertEquals("上海", UserPreference.read("city", ""));
        assertEquals("", UserPreference.read("", ""));
        // A storageGet without a key parameter gets no reply at all.
        assertNull(host.appsdk("storageGet", data("other", "city")));
    }

    @Test
    public void loginBindsPushAndLogOutUnbinds() throws Exception {
        Host host = Host.portal();
        String token = com.xyz.library_push.PushManager.INSTANCE.getMPushToken();
        host.appsdk("login", data("userId", "u1001"));
        assertEquals("u1001", UserPreference.read("userId", ""));
        // Binding is logged from a worker thread, so logged polls rather than checking once.
        assertTrue(logged("MPPush", "bind userId=u1001 token=" + token));
        host.appsdk("logOut", null);
        assertTrue(logged("MPPush", "unbind userId=u1001 token=" + token));
        assertEquals("", UserPreference.read("userId", ""));
    }

    @Test
    public void copyPutsTextOnTheClipboard() {
        Host host = Host.portal();
        // copy takes the text itself as param, not a JSON object.
        assertTrue(host.appsdk("copy", "订单 42").getBooleanValue("success"));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("订单 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(host.appsdk("copy", "").getBooleanValue("success"));
    }

    @Test
    public void updateAndOpenBrowserOfferABrowserChooser() {
        Host host = Host.portal();
        // Both actions must produce the same thing: a chooser wrapping an ACTION_VIEW intent for
        // the given URL.
        for (String name : new String[]{"update", "openBrowser"}) {
            host.appsdk(name, data("url", "https://portal.example/" + name));
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://portal.example/" + name, view.getDataString());
        }
    }

    @Test
    public void closeExitsTheApp() {
        Host host = Host.portal();
        // trapExit turns System.exit into ExitException so the JVM survives close; the base class
        // removes the security manager after each test.
        trapExit();
        try {
            host.appsdk("close", null);
            fail("the app should exit");
        } catch (ExitException e) {
            assertEquals(0, e.status);
        }
        // Since exit threw, nothing after it ran, so the finish checked here has to happen before
        // exit.
        assertTrue(host.activity().isFinishing());
    }

    @Test
    public void lightappOpensLightAppActivity() {
        Host host = Host.portal();
        // The test expects the navigation extra to be true for a URL whose query has
        // showNavigation=true.
        host.appsdk("lightapp", "https://portal.example/app?showNavigation=true");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LightAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://portal.example/app?showNavigation=true", intent.getStringExtra(LightAppActivity.LIGHT_APP_URL_TAG));
        assertTrue(intent.getBooleanExtra(LightAppActivity.IS_SHOW_NAVIGATION_TAG, false));
    }

    @Test
    public void shareSendsAWebPageToWeChat() throws Exception {
        Host host = Host.portal();
        File thumb = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            // Writes a real 10×10 PNG so share has a readable thumbnail file at src.
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Here the params travel as a JSON string, not a JSONObject, with scene 0 as a number.
        host.appsdk("share", data("url", "https://portal.example/news/1", "title", "新闻", "desc", "d",
                "scene", 0, "src", thumb.getAbsolutePath()).toJSONString());
        // Without the WeChat app the SDK refuses the request, after the app has sent it.
        assertTrue(logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));
    }

    @Test
    public void getPermissionChecksStorageAndExplainsWhenMissing() {
        Host host = Host.portal();
        // With storage write not granted, getPermission answers false at once and opens the tips
        // dialog.
        assertFalse(host.appsdk("getPermission", null).getBooleanValue("success"));
        Host.idle(0);
        assertTrue(dialog(host, PermissionTipsDialog.class) != null);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(host.appsdk("getPermission", null).getBooleanValue("success"));
    }

    @Test
    public void checkAndRequestPermission() {
        Host host = Host.portal();
        // permission and permission_describe are parallel lists; the description at index i labels
        // permission i in the dialog text.
        JSONObject camera = data("permission", java.util.Arrays.asList(Manifest.permission.CAMERA),
                "permission_describe", java.util.Arrays.asList("相机"), "title", "需要相机");
        assertFalse(host.appsdk("checkPermission", camera).getBooleanValue("success"));
        // requestPermission replies nothing at once; it shows the explaining dialog and answers
        // later under host.lastId.
        assertNull(host.appsdk("requestPermission", camera));
        dialog(host, PermissionRequestDialog.class).requireView().findViewById(R.id.tv_tips_cancel).performClick();
        Host.idle(0);
        // Cancelling the explaining dialog answers the waiting call with success false.
        assertFalse(host.reply(host.lastId).getBooleanValue("success"));
        String id = requestThroughDialog(host, camera);
        Host.answerPermissions(host.activity(), true);
        // Granting in the system prompt answers the new call with success.
        assertTrue(host.reply(id).getBooleanValue("success"));
        assertTrue(host.appsdk("checkPermission", camera).getBooleanValue("success"));
        assertTrue(host.appsdk("requestPermission", camera).getBooleanValue("success"));
    }

    @Test
    public void requestPermissionDenials() {
        Host host = Host.portal();
        JSONObject two = data("permission", java.util.Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                "permission_describe", java.util.Arrays.asList("相机", "麦克风"), "title", "需要权限");
        // RECORD_AUDIO is granted beforehand; denying the camera still makes the whole reply
        // false.
        grant(Manifest.permission.RECORD_AUDIO);
        // With the rationale flag true, a denial is one the system may ask about again, so no
        // settings dialog follows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        String id = requestThroughDialog(host, two);
        Host.answerPermissions(host.activity(), false);
        assertFalse(host.reply(id).getBooleanValue("success"));
        assertNull(dialog(host, PermissionSettingDialog.class));

        // With the rationale flag false a denial counts as final, and the settings dialog is
        // expected; its confirm opens the app's details page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        id = requestThroughDialog(host, two);
        assertNull(host.reply(id));
        Host.answerPermissions(host.activity(), false);
        assertFalse(host.reply(id).getBooleanValue("success"));
        Fragment settings = dialog(host, PermissionSettingDialog.class);
        settings.requireView().findViewById(R.id.tv_tips_confirm).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:cn.mivaro.wisdom", intent.getDataString());
    }

    @Test
    public void aPermissionDialogRebuiltBySystemClosesItself() {
        Host host = Host.portal();
        assertNull(host.appsdk("requestPermission", data("permission", java.util.Arrays.asList(Manifest.permission.CAMERA),
                "permission_describe", java.util.Arrays.asList("相机"), "title", "需要相机")));
        assertTrue(dialog(host, PermissionRequestDialog.class) != null);
        // Recreating restores fragments from saved state, and the restored permission dialog is
        // expected to be gone once the looper has run.
        host.controller.recreate();
        assertNull(dialog(host, PermissionRequestDialog.class));
    }

    /** Makes the requestPermission call, checks the explaining dialog and confirms it. */
    private static String requestThroughDialog(Host host, JSONObject data) {
        // The permissions must not all be granted already, or the call would answer at once and
        // fail this null check.
        assertNull(host.appsdk("requestPermission", data));
        String id = host.lastId;
        Fragment dialog = dialog(host, PermissionRequestDialog.class);
        // The body lists each description on a line starting with "· ", so the first one here
        // reads "· 相机".
        assertTrue(((TextView) dialog.requireView().findViewById(R.id.tv_tips_content)).getText().toString().startsWith("· 相机"));
        dialog.requireView().findViewById(R.id.tv_tips_confirm).performClick();
        Host.idle(0);
        return host.lastId;
    }

    /**
     * Runs pending work, then returns the first fragment of the type that is not being removed,
     * skipping a dismissed dialog still listed; null means none is up.
     */
    private static Fragment dialog(Host host, Class<?> type) {
        Host.idle(0);
        for (Fragment f : host.activity().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isRemoving()) return f;
        }
        return null;
    }

    @Test
    public void downloadSavesTheImageUnderItsMd5Name() throws Exception {
        Host host = Host.portal();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = source.toURI().toString();
        assertTrue(download(host, data("src", url, "alert", true)).getBooleanValue("success"));
        // The saved name is the MD5 of the whole source URL plus ".jpg", though the source here is
        // a PNG.
        assertTrue(new File(camera, MD5Util.encrypt(url) + ".jpg").exists());
        assertEquals("图片下载成功", ShadowToast.getTextOfLatestToast());
        // Without the alert flag there is no toast; an image that can't be had is no success.
        String missing = new File(source.getParent(), "missing.png").toURI().toString();
        // A file that does not exist gives success false, and with no alert flag the toast count
        // stays at one.
        assertFalse(download(host, data("src", missing)).getBooleanValue("success"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Polls up to 40 times at 50 ms, running the looper each round, until host.reply has an
     * answer; null means none came.
     */
    private static JSONObject download(Host host, JSONObject data) throws InterruptedException {
        JSONObject reply = host.appsdk("download", data);
        for (int i = 0; reply == null && i < 40; i++) {
            Thread.sleep(50);
            Host.idle(0);
            reply = host.reply(host.lastId);
        }
        return reply;
    }

    @Test
    public void myapi1AnswersSuccess() {
        // myapi1 goes through call, not appsdk, and answers success with an empty message.
        JSONObject reply = Host.portal().call("myapi1", data("name", "anything"));
        assertTrue(reply.getBooleanValue("success"));
        assertEquals("", reply.getString("message"));
    }
}
