package cn.mivaro.wisdom;

import static org.robolectric.Shadows.shadowOf;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.xyz.library_push.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.Permission;

/**
 * Robolectric gives each test a new application but keeps static state: this puts the app's and
 * the stand-ins' statics back to a fresh process's.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void freshProcess() throws Exception {
        set(QuinoxlessFramework.class, "started", false);
        set(cn.mivaro.wisdom.utils.UserPreference.class, "mUserPreferences", null);
        set(cn.mivaro.modulebase.UserPreference.class, "mUserPreferences", null);
        PushManager.INSTANCE.setMPushToken(null);
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Makes System.exit throw ExitException instead of ending the test JVM. */
    @SuppressWarnings("removal")
    static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitException(status);
            }
        });
    }

    static class ExitException extends SecurityException {
        final int status;

        ExitException(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Waits up to two seconds for a log line with the tag that contains the text (worker threads log). */
    static boolean logged(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) return true;
            }
            Thread.sleep(50);
            Host.idle(0);
        }
        return false;
    }
}
