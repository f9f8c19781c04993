/*
 * Tests push binding and the push components in the manifest. Once Host.portal starts the app, a
 * push token exists. A user ID stored beforehand is bound with that token and logged under
 * "MPPush". A bind asked before any token, with no stored user, leaves no bind log. The HMS
 * messaging service and the vivo receiver must resolve to the library's classes inside this
 * package.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.xyz.library_push.PushManager;
import com.xyz.library_push.service.VivoPushMessageReceiver;
import com.xyz.library_push.service.WisdomHmsMessageService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.mivaro.wisdom.utils.UserPreference;

/** A received token binds the stored user; the HMS service and vivo receiver are declared. */
public class PushTest extends AppTestBase {
    @Test
    public void tokenBindsTheStoredUser() throws Exception {
        // The user ID is stored before startup so it is there when the token arrives.
        UserPreference.save("userId", "u42");
        Host.portal();
        String token = PushManager.INSTANCE.getMPushToken();
        assertNotNull(token);
        // The log line carries both the stored user ID and the token.
        assertTrue(logged("MPPush", "bind userId=u42 token=" + token));
    }

    @Test
    public void nothingIsBoundWithoutAUserOrBeforeAToken() throws Exception {
        // Asked before startup, so no token exists yet; no user ID is stored in this test.
        PushManager.INSTANCE.bindPushUserID(RuntimeEnvironment.getApplication(), "early");
        Host.portal();
        assertNotNull(PushManager.INSTANCE.getMPushToken());
        // No log line with "bind" appears at all, neither for the early call nor when the token
        // arrives.
        assertFalse(logged("MPPush", "bind"));
    }

    @Test
    public void hmsServiceAndVivoReceiverAreDeclared() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // setPackage limits resolution to this app's own components, so the first match must be
        // the declared class.
        List<ResolveInfo> services = pm.queryIntentServices(
                new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage("cn.mivaro.wisdom"), 0);
        assertEquals(WisdomHmsMessageService.class.getName(), services.get(0).serviceInfo.name);
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(
                new Intent("com.vivo.pushclient.action.RECEIVE").setPackage("cn.mivaro.wisdom"), 0);
        assertEquals(VivoPushMessageReceiver.class.getName(), receivers.get(0).activityInfo.name);
    }
}
