/*
 * Tests the light-app screen, started through the "lightapp" bridge call, and the LightSysApp
 * screen, started with a url extra. Because Robolectric does not launch started activities,
 * lightApp rebuilds the screen from the recorded intent. The tests check title bar visibility, how
 * links are routed, back handling and LightSysApp's wait dialog.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.mivaro.wisdom.activity.LightAppActivity;
import cn.mivaro.wisdom.activity.LightSysApp;

/** The light-app screen and the system web view screen. */
public class ScreensTest extends AppTestBase {
    /**
     * The bridge call records a start intent, and the activity is built from that intent and set
     * up.
     */
    private static LightAppActivity lightApp(Host host, String url) {
        host.appsdk("lightapp", url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LightAppActivity.class, intent).setup().get();
    }

    /**
     * The web view is the first child of the first child of fl_content.
     */
    private static WebView page(LightAppActivity activity) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_content)).getChildAt(0);
        return (WebView) frame.getChildAt(0);
    }

    @Test
    public void lightAppShowsThePageTitleSendsOtherLinksToTheSystemAndGoesBack() {
        LightAppActivity activity = lightApp(Host.portal(), "https://portal.example/app?showNavigation=true");
        WebView page = page(activity);
        assertEquals("https://portal.example/app?showNavigation=true", shadowOf(page).getLastLoadedUrl());
        View title = activity.findViewById(R.id.wt_title);
        // showNavigation=true in the URL shows the title bar.
        assertEquals(View.VISIBLE, title.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://portal.example/app?showNavigation=true");
        // The title is set when the page finishes.
        assertEquals(page.getTitle(), ((TextView) title.findViewById(R.id.tv_title)).getText().toString());

        // An http(s) link returns false, so the web view loads it itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://portal.example/next"));
        // A tel: link returns true and is handed to the system as a browsable ACTION_VIEW.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(dial.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A scheme that no installed app takes is dropped; the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));

        shadowOf(page).pushEntryToHistory("https://portal.example/a");
        shadowOf(page).pushEntryToHistory("https://portal.example/b");
        // With history, back goes back and the screen stays.
        activity.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.loadUrl("https://portal.example/login");
        // On the login page, back finishes the screen, with no exit dialog as on the portal.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lightAppHidesTheTitleBarUnlessAskedAndIgnoresAnEmptyUrl() {
        Host host = Host.portal();
        LightAppActivity activity = lightApp(host, "https://portal.example/app?showNavigation=false");
        // showNavigation=false hides the bar, and with no history back finishes.
        assertEquals(View.GONE, activity.findViewById(R.id.wt_title).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // An empty URL starts nothing.
        LightAppActivity.Companion.startLightApp(host.activity(), "");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void lightSysAppLoadsTheUrlWithAWaitDialogAndTheWhiteList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightSysApp.class)
                .putExtra("url", "https://m.portal.example/notice");
        LightSysApp activity = Robolectric.buildActivity(LightSysApp.class, intent).setup().get();
        Host.idle(0);
        WebView page = activity.findViewById(R.id.sw_main);
        assertEquals("https://m.portal.example/notice", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // A wait dialog shows while the page loads.
        assertTrue(waiting());
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://m.portal.example/notice", null);
        // A white-listed host hides the bar and any other host shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.wt_title).getVisibility());
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://other.example/", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wt_title).getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://other.example/");
        Host.idle(500);
        // The dialog is gone once the page finishes and 500 ms pass.
        assertFalse(waiting());
        // The back text view finishes the screen.
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * True while any WaitDialog is showing.
     */
    private static boolean waiting() {
        for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
            if (dialog instanceof WaitDialog && dialog.isShow()) return true;
        }
        return false;
    }
}
