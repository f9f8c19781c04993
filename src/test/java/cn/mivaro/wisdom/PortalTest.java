package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
    @Test
    public void versionReachesThePage() {
        Host host = Host.portal();
        JSONObject reply = host.appsdk("version", null);
        assertEquals(true, reply.getBoolean("success"));
        assertEquals("1.0.0", reply.getString("message"));
        assertTrue(host.page().getSettings().getUserAgentString().endsWith(" XZT_Android Version:1.0.0"));
        host.load("https://portal.example/home");
        assertEquals(View.VISIBLE, host.activity().findViewById(R.id.wt_title).getVisibility());
    }
}
