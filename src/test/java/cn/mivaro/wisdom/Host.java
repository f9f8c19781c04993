package cn.mivaro.wisdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.mivaro.wisdom.activity.SplashActivity;

/** Plays Android, the person and the page around the app under Robolectric. */
public final class Host {
    private static int callbacks;
    /** The callback id of the last bridge call. */
    public String lastId;
    public final ActivityController<SplashActivity> controller;

    private Host() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        idle(0);
    }

    /** Launches the launcher activity as Android does. */
    public static Host start() {
        return new Host();
    }

    /** Launches it and agrees to the privacy dialog, so the portal page is open. */
    public static Host portal() {
        Host host = start();
        host.answerPrivacy(true);
        return host;
    }

    public SplashActivity activity() {
        return controller.get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void answerPrivacy(boolean agree) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(agree ? R.id.tv_positive : R.id.tv_negtive).performClick();
        idle(200);
    }

    public WebView page() {
        return activity().mWebView.getView();
    }

    /** Fires the renderer's page-started and page-finished callbacks for the url. */
    public void load(String url) {
        shadowOf(page()).pushEntryToHistory(url);
        shadowOf(page()).getWebViewClient().onPageStarted(page(), url, null);
        shadowOf(page()).getWebViewClient().onPageFinished(page(), url);
        idle(0);
    }

    /** A bridge call as page JavaScript makes it; returns the reply the page gets, or null. */
    public JSONObject call(String action, Object param) {
        String id = lastId = "cb" + (++callbacks);
        ((H5Page) shadowOf(page()).getJavascriptInterface(H5Page.BRIDGE_NAME)).call(action, JSON.toJSONString(param), id);
        idle(100);
        return reply(id);
    }

    public JSONObject appsdk(String name, Object data) {
        JSONObject param = new JSONObject();
        param.put("name", name);
        param.put("data", data);
        return call("APPSDK", param);
    }

    /** The last reply the page got, when it answers the call with this id. */
    public JSONObject reply(String id) {
        String script = shadowOf(page()).getLastEvaluatedJavascript();
        String head = H5Page.BRIDGE_NAME + ".reply(\"" + id + "\",";
        return script != null && script.startsWith(head)
                ? JSON.parseObject(script.substring(head.length(), script.length() - 1)) : null;
    }

    /** Answers the last permission request of the activity as a person would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // As Android does: the permission screen's result comes back to the activity.
        Intent screen = activity.getPackageManager().buildRequestPermissionsIntent(request.requestedPermissions);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, answer);
        idle(100);
    }
}
