/*
 * Tests the location plugin's bridge calls through Host. getLocation and getCurrentLocation add
 * more detail as requestType rises from 0 to 3. Denials and failed fixes give error codes,
 * openLocation starts the map screen, and beehiveGetPOI returns the geocoded place. fix seeds the
 * location manager and the shadow geocoder's address. A system property points the plugin at a POI
 * file and is cleared after each test.
 */
package cn.mivaro.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5plugin.H5MapActivity;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.BaseDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The location plugin's getLocation, openLocation and beehiveGetPOI. */
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest extends AppTestBase {
    /** The device's geocoder answers with the address set here. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * This is static because Robolectric creates shadow instances itself. It stays empty until
         * fix runs and is never reset, so later tests in the same run see the last address set.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the plugin can use getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The coordinates and max are ignored; the address list is returned as is.
            return addresses;
        }
    }

    @After
    public void noPoiFile() {
        // Runs after every test, so a POI file set in one test cannot reach the next.
        System.clearProperty("amap.poi.file");
    }

    /**
     * Sets the location switch as given and enables GPS. It stores a last-known GPS fix at 31.19,
     * 121.43 with accuracy 8, and makes the geocoder answer with one Xuhui address.
     */
    private static void fix(boolean locationOn) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setLocationEnabled(locationOn);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.19);
        location.setLongitude(121.43);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("徐汇区");
        address.setThoroughfare("漕溪北路");
        address.setSubThoroughfare("88号");
        address.setFeatureName("徐家汇");
        address.setAddressLine(0, "上海市徐汇区漕溪北路88号");
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    private static JSONObject type(int requestType) {
        JSONObject param = new JSONObject();
        param.put("requestType", requestType);
        return param;
    }

    @Test
    public void getLocationAddsDetailByRequestType() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(true);
        Host host = Host.portal();
        // requestType 0 gives coordinates only, with no city.
        JSONObject coordinates = host.call("getLocation", type(0));
        assertEquals(31.19, coordinates.getDoubleValue("latitude"), 1e-9);
        assertEquals(121.43, coordinates.getDoubleValue("longitude"), 1e-9);
        assertEquals(8, coordinates.getDoubleValue("accuracy"), 1e-9);
        assertFalse(coordinates.containsKey("city"));
        // getCurrentLocation answers the same way; type 1 adds city, district and country code but
        // no street.
        JSONObject region = host.call("getCurrentLocation", type(1));
        assertEquals("上海市", region.getString("city"));
        assertEquals("徐汇区", region.getString("district"));
        assertEquals("156", region.getString("countryCode"));
        assertFalse(region.containsKey("streetNumber"));
        // Type 2 adds streetNumber, built from the thoroughfare and sub-thoroughfare.
        JSONObject street = host.call("getLocation", type(2)).getJSONObject("streetNumber");
        assertEquals("漕溪北路", street.getString("street"));
        assertEquals("88号", street.getString("number"));

        File pois = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pois.json");
        // The file holds one far entry at latitude 31.30, then p12 down to p1 at 31.19 + i ×
        // 0.0005 (p1 at 31.1905, p12 at 31.196), written farthest first.
        StringBuilder json = new StringBuilder("[{\"title\":\"far\",\"snippet\":\"f\",\"latitude\":31.30,\"longitude\":121.43}");
        for (int i = 12; i >= 1; i--) {
            json.append(",{\"title\":\"p").append(i).append("\",\"snippet\":\"s\",\"latitude\":").append(31.19 + i * 0.0005)
                    .append(",\"longitude\":121.43}");
        }
        Files.write(pois.toPath(), json.append("]").toString().getBytes("UTF-8"));
        System.setProperty("amap.poi.file", pois.getAbsolutePath());
        JSONArray nearby = host.call("getLocation", type(3)).getJSONArray("pois");
        // Type 3 returns ten POIs, nearest first: p1 leads and p10 is tenth, so p11, p12 and "far"
        // are left out.
        assertEquals(10, nearby.size());
        assertEquals("p1", nearby.getJSONObject(0).getString("name"));
        assertEquals("p10", nearby.getJSONObject(9).getString("name"));
    }

    @Test
    public void aFailedFixGives13() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(true);
        // fix is not called here, so there is no last-known location and the call fails with 13.
        assertEquals(13, Host.portal().call("getLocation", type(0)).getIntValue("error"));
    }

    @Test
    public void permissionAnswers() {
        fix(true);
        Host host = Host.portal();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // A null reply means the call is waiting on the permission answer.
        assertNull(host.call("getLocation", type(0)));
        String id = host.lastId;
        Host.answerPermissions(host.activity(), false);
        // A denial while a rationale should be shown gives 11.
        assertEquals(11, host.reply(id).getIntValue("error"));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        host.call("getLocation", type(0));
        id = host.lastId;
        Host.answerPermissions(host.activity(), false);
        // A denial with no rationale to show gives 12.
        assertEquals(12, host.reply(id).getIntValue("error"));

        host.call("getLocation", type(0));
        id = host.lastId;
        Host.answerPermissions(host.activity(), true);
        // After the grant, the waiting call replies with the coordinates.
        assertEquals(31.19, host.reply(id).getDoubleValue("latitude"), 1e-9);
    }

    @Test
    public void locationSwitchOffAsksToOpenIt() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location switch is off while the permission is held.
        fix(false);
        Host host = Host.portal();
        assertNull(host.call("getLocation", type(0)));
        MessageDialog dialog = null;
        for (BaseDialog d : BaseDialog.getRunningDialogList()) {
            // Finds the running MessageDialog by its title.
            if (d instanceof MessageDialog && "请开启系统定位服务".contentEquals(((MessageDialog) d).getTitle())) dialog = (MessageDialog) d;
        }
        dialog.getCancelButtonClickListener().onClick(dialog, null);
        Host.idle(0);
        // Cancelling the dialog answers the waiting call with 11.
        assertEquals(11, host.reply(host.lastId).getIntValue("error"));
    }

    @Test
    public void openLocationShowsTheMap() {
        Host host = Host.portal();
        JSONObject place = new JSONObject();
        place.put("latitude", 31.19);
        place.put("longitude", 121.43);
        place.put("name", "徐家汇");
        // Without an address, openLocation fails with 2.
        assertEquals(2, host.call("openLocation", place).getIntValue("error"));
        place.put("address", "漕溪北路88号");
        // With an address it succeeds and starts H5MapActivity, carrying the address and
        // coordinates as extras.
        assertTrue(host.call("openLocation", place).getBooleanValue("success"));
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("漕溪北路88号", map.getStringExtra("address"));
        assertEquals(31.19, map.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void beehiveGetPoiGivesTheChosenPlaceOrCancelled() {
        Host host = Host.portal();
        // Without the permission, beehiveGetPOI answers at once with 11 rather than waiting.
        assertEquals(11, host.call("beehiveGetPOI", null).getIntValue("error"));
        // A registered action without a branch is left to the container, which answers it.
        assertEquals(1, host.call("chooseLocation", null).getIntValue("error"));
        // The grant comes after the page starts and is still seen by the next call.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        fix(true);
        JSONObject place = host.call("beehiveGetPOI", null);
        // The title comes from the feature name and the snippet from the first address line.
        // cityName is 上海市, the value of both locality and admin area.
        assertEquals("徐家汇", place.getString("title"));
        assertEquals("上海市徐汇区漕溪北路88号", place.getString("snippet"));
        assertEquals("上海市", place.getString("cityName"));
        assertEquals(121.43, place.getJSONObject("latLonPoint").getDoubleValue("longitude"), 1e-9);
    }
}
