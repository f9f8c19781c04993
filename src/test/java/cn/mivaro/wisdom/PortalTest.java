/*
 * Tests the portal screen that Host.portal opens: its load URL, user agent and web view placement;
 * two bridge replies; and the WeChat broadcast receiver. It also covers title bar visibility per
 * loaded host and the host white list. Back-key handling runs through history to an exit dialog,
 * whose OK raises ExitException with the exit status. Finally it checks that downloads go to a
 * chooser and that SSL errors cancel the load.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.mivaro.wisdom.utils.WisdomUtil;

/** The portal page, its title bar, back, downloads and SSL errors. */
public class PortalTest extends AppTestBase {
    @Test
    public void portalOpensWithUserAgentPluginsTitleBarAndWeChat() {
        Host host = Host.portal();
        WebView page = host.page();
        // The portal URL carries a t query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://portal.example/?t="));
        assertTrue(page.getSettings().getUserAgentString().endsWith(" XZT_Android Version:1.0.0"));
        // The web view sits as the first child of the first child of fl_container.
        assertEquals(page, ((android.view.ViewGroup) ((android.view.ViewGroup) host.activity()
                .findViewById(R.id.fl_container)).getChildAt(0)).getChildAt(0));
        assertEquals("1.0.0", host.appsdk("version", null).getString("message"));
        // openLocation with an empty object fails with 2, as when the address is missing.
        assertEquals(2, host.call("openLocation", new JSONObject()).getIntValue("error"));
        boolean weChat = false;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            weChat |= receiver.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        }
        assertTrue(weChat);

        View titleBar = host.activity().findViewById(R.id.wt_title);
        host.load("https://m.portal.example/index");
        // A white-listed host hides the title bar.
        assertEquals(View.GONE, titleBar.getVisibility());
        host.load("https://news.example/a");
        // Any other host shows the bar, titled with the page title.
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        assertEquals(page.getTitle(), ((TextView) titleBar.findViewById(R.id.tv_title)).getText().toString());

        host.appsdk("hideNavigation", null);
        assertEquals(View.GONE, titleBar.getVisibility());
        host.appsdk("showNavigation", null);
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    @Test
    public void whiteListTakesOnlyListedHostsOfValidUrls() {
        assertTrue(WisdomUtil.isWhiteListHost("https://mobile.portal.example/x?y=1"));
        // Only the listed hosts pass. portal.example itself fails, and so does a listed host used
        // as a prefix of another domain.
        assertFalse(WisdomUtil.isWhiteListHost("https://portal.example/"));
        assertFalse(WisdomUtil.isWhiteListHost("https://m.portal.example.evil.example/"));
        // Strings without a scheme, URLs with no host, and null all fail.
        assertFalse(WisdomUtil.isWhiteListHost("m.portal.example"));
        assertFalse(WisdomUtil.isWhiteListHost("http://"));
        assertFalse(WisdomUtil.isWhiteListHost(null));
    }

    @Test
    public void backGoesThroughHistoryThenAsksToExit() {
        Host host = Host.portal();
        WebView page = host.page();
        shadowOf(page).pushEntryToHistory("https://portal.example/a");
        shadowOf(page).pushEntryToHistory("https://portal.example/b");
        // With history, back calls goBack and shows no dialog.
        host.activity().onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertNull(exitDialog());

        // On the login page, back does not go back even with history; the goBack count stays 1 and
        // the exit dialog shows.
        page.loadUrl("https://portal.example/login");
        host.activity().onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        MessageDialog dialog = exitDialog();
        assertEquals("您确认退出新展通吗？", dialog.getMessage().toString());
        dialog.dismiss();
        Host.idle(0);

        shadowOf(page).setCanGoBack(false);
        shadowOf(page).pushEntryToHistory("https://portal.example/c");
        host.activity().onBackPressed();
        // The exit is trapped before OK is clicked.
        trapExit();
        try {
            exitDialog().getOkButtonClickListener().onClick(exitDialog(), null);
            fail("the app should exit");
        } catch (ExitException e) {
            assertEquals(0, e.status);
        }
        // The activity is already finishing when the exit happens.
        assertTrue(host.activity().isFinishing());
    }

    /**
     * Idles the main looper first so a dialog posted by back is showing. It returns the first
     * showing MessageDialog, or null if none is showing.
     */
    private static MessageDialog exitDialog() {
        Host.idle(0);
        for (BaseDialog dialog : BaseDialog.getRunningDialogList()) {
            if (dialog instanceof MessageDialog && dialog.isShow()) return (MessageDialog) dialog;
        }
        return null;
    }

    @Test
    public void downloadsGoToABrowserChooserAndSslErrorsCancel() {
        Host host = Host.portal();
        shadowOf(host.page()).getDownloadListener()
                .onDownloadStart("https://portal.example/f.pdf", "ua", "", "application/pdf", 10);
        // The download starts an ACTION_CHOOSER whose wrapped intent holds the download URL.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://portal.example/f.pdf", view.getDataString());

        boolean[] cancelled = {false};
        // Records whether the web view client cancelled the load.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(host.page()).getWebViewClient().onReceivedSslError(host.page(), handler,
                new SslError(SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("bad", "ca", "2020", "2030"), "https://bad.example/"));
        // An untrusted certificate makes the client call cancel.
        assertTrue(cancelled[0]);
    }
}
