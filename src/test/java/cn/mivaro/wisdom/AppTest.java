/*
 * Robolectric tests of start-up, each beginning from the static state AppTestBase resets. They
 * check that the application registers itself, tracks live activities and hands the saved user id
 * to the push library, and that the stored consent flag decides whether the splash shows the
 * privacy dialog.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.xyz.library_push.PushManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.mivaro.wisdom.app.ApplicationUtil;
import cn.mivaro.wisdom.app.WisdomApplication;
import cn.mivaro.wisdom.utils.DialogYinsi;
import cn.mivaro.wisdom.utils.UserPreference;

/** The application starts, and the splash asks for privacy consent once. */
public class AppTest extends AppTestBase {
    @Test
    public void applicationTracksActivitiesAndSuppliesTheUserToPush() {
        assertSame(RuntimeEnvironment.getApplication(), WisdomApplication.wisdomApplication);
        UserPreference.save("userId", "u7");
        // The push library's supplier returns the id saved just before, so it reads preferences
        // when invoked.
        assertEquals("u7", PushManager.INSTANCE.getMPreference().invoke());
        Host host = Host.start();
        assertSame(host.activity(), ApplicationUtil.getCurrentActivity());
        assertTrue(WisdomApplication.wisdomApplication.getWisdomActivityLifecycle().getAliveActivities().contains(host.activity()));
        // Destroying must drop the activity from the lifecycle's alive set.
        host.controller.destroy();
        assertFalse(WisdomApplication.wisdomApplication.getWisdomActivityLifecycle().getAliveActivities().contains(host.activity()));
    }

    @Test
    public void firstRunAgreeSavesConsentAndOpensThePortal() {
        Host host = Host.start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogYinsi);
        // No web view exists before the person agrees.
        assertNull(host.activity().mWebView);
        host.answerPrivacy(true);
        // Consent is saved as the string "true"; the disagree test expects this key to stay empty.
        assertEquals("true", UserPreference.read("up_privacyechecked", ""));
        assertEquals(1, ((ViewGroup) host.activity().findViewById(R.id.fl_container)).getChildCount());
    }

    @Test
    public void firstRunDisagreeFinishes() {
        Host host = Host.start();
        host.answerPrivacy(false);
        assertTrue(host.activity().isFinishing());
        assertEquals("", UserPreference.read("up_privacyechecked", ""));
    }

    @Test
    public void laterRunsSkipTheDialog() {
        UserPreference.save("up_privacyechecked", "true");
        Host host = Host.start();
        // Idling gives posted start-up work time to run before the checks.
        Host.idle(200);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(host.activity().mWebView != null);
    }
}
