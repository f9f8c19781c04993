/*
 * Tests the "contact" bridge call driven through Host. When permissions are missing, the call asks
 * for them and replies only after the grant. With the permissions in place, the reply groups
 * contacts into lettered sections with "#" last. While a permission request is waiting, only the
 * first call's bridge context is kept. Each test installs its rows in the fake provider before the
 * page makes the call.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.Manifest;

import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.h5container.api.H5BridgeContext;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import cn.mivaro.wisdom.app.WisdomApplication;

/** The contact call, and the grouping the page gets. */
public class ContactsTest extends AppTestBase {
    @Test
    public void contactAsksForThePermissionAndAnswersAfterTheGrant() {
        Contacts.install(new String[]{"张三", "138 0013 8000"}, new String[]{"Alice", "+86 139-0000-1111"});
        Host host = Host.portal();
        // No permission has been granted yet, so the call returns no immediate reply; its answer
        // is fetched later by callback id.
        assertNull(host.appsdk("contact", null));
        // The id is saved here because the second appsdk call at the end overwrites lastId.
        String waiting = host.lastId;
        // Contacts and phone state are requested together, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(Shadows.shadowOf(host.activity()).getLastRequestedPermission().requestedPermissions));
        Host.answerPermissions(host.activity(), true);
        // message[0] is the list of sections and message[1] the list of their letters: Alice goes
        // under A and 张三 under Z, so the letters are A, Z.
        JSONArray message = host.reply(waiting).getJSONArray("message");
        assertEquals(JSONArray.parse("[\"A\",\"Z\"]"), message.getJSONArray(1));
        assertEquals("张三", message.getJSONArray(0).getJSONArray(1).getJSONObject(0).getString("name"));
        // With the permission the reply comes at once.
        assertEquals(true, host.appsdk("contact", null).getBooleanValue("success"));
    }

    @Test
    public void groupsByFirstLetterWithHashLast() {
        // The grant comes before the page starts, so the first call is answered at once.
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The rows cover a Chinese name, a digits-only name, a blank name, a lower-case Latin
        // name, a given label "L", an accented label "é" and a null number.
        Contacts.install(
                new String[]{"王五", "021-5555 6666"},
                new String[]{"123", "10086"},
                new String[]{"", "13000000000"},
                new String[]{"bob", "+86 131 2345 6789"},
                new String[]{"Ann", "13900000000"},
                new String[]{"李四", "13700000000", "L"},
                new String[]{"Émile", "13600000000", "é"},
                new String[]{"阿杰", "13500000000"},
                new String[]{"赵六", null});
        JSONArray message = Host.portal().appsdk("contact", null).getJSONArray("message");
        // No Z appears, so 赵六 with its null number forms no section. 李四 is filed under its given
        // label L.
        assertEquals(JSONArray.parse("[\"A\",\"B\",\"L\",\"W\",\"#\"]"), message.getJSONArray(1));
        JSONArray sections = message.getJSONArray(0);
        assertEquals("Ann", sections.getJSONArray(0).getJSONObject(0).getString("name"));
        // Ann comes before 阿杰 inside A, as the A section's first and second entries.
        assertEquals("阿杰", sections.getJSONArray(0).getJSONObject(1).getString("name"));
        // The number is normalised: "+86 131 2345 6789" loses its country prefix and spaces to
        // give "13123456789".
        assertEquals("13123456789", sections.getJSONArray(1).getJSONObject(0).getString("phone"));
        // "021-5555 6666" keeps its leading 0 but loses the hyphen and space, giving
        // "02155556666".
        assertEquals("02155556666", sections.getJSONArray(3).getJSONObject(0).getString("phone"));
        JSONArray hash = sections.getJSONArray(4);
        assertEquals(2, hash.size());
        // The "#" section holds the digits name and the name labelled "é", in that order.
        assertEquals("123", hash.getJSONObject(0).getString("name"));
        assertEquals("Émile", hash.getJSONObject(1).getString("name"));
    }

    @Test
    public void onlyTheFirstWaitingCallIsKeptAndAnswered() {
        Host host = Host.portal();
        host.appsdk("contact", null);
        String first = host.lastId;
        // While the permission request is pending, the app keeps the waiting bridge context in the
        // application's appjs map under "contact".
        H5BridgeContext waiting = WisdomApplication.wisdomApplication.getAppjsMap().get("contact");
        assertNull(host.appsdk("contact", null));
        // A second call made while waiting gets no reply and leaves the stored context as it was.
        assertSame(waiting, WisdomApplication.wisdomApplication.getAppjsMap().get("contact"));
        Host.answerPermissions(host.activity(), true);
        // The grant answers the first call's id, not the second's.
        assertEquals(true, host.reply(first).getBooleanValue("success"));
    }
}
