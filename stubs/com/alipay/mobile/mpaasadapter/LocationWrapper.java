// Stand-in for mPaaS's AMap location wrapper (a device service not served by any registry):
// answers with an AMapLocation built from Android's last known fix, with the region and street
// fields from Android's Geocoder when the request type asks for them; no fix gives an error code.
package com.alipay.mobile.mpaasadapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationWrapper {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int requestType;
    private boolean highAccuracy;
    private LocationChangeListener listener;

    public LocationWrapper(Context context) {
        this.context = context;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setHighAccuracy(boolean highAccuracy) {
        this.highAccuracy = highAccuracy;
    }

    public void setLocationChangeListener(LocationChangeListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        AMapLocation location = locate();
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private AMapLocation locate() {
        Location fix = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (fix == null || (highAccuracy ? last.getAccuracy() < fix.getAccuracy()
                        : last.getTime() > fix.getTime()))) {
                    fix = last;
                }
            }
        } catch (SecurityException e) {
            AMapLocation denied = new AMapLocation("");
            denied.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            return denied;
        }
        if (fix == null) {
            AMapLocation none = new AMapLocation("");
            none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return none;
        }
        AMapLocation location = new AMapLocation(fix);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        if (requestType > 0 && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.setCountry(address.getCountryName());
                    location.setProvince(address.getAdminArea());
                    location.setCity(address.getLocality());
                    location.setDistrict(address.getSubLocality());
                    location.setAddress(address.getAddressLine(0));
                    location.setPoiName(address.getFeatureName());
                    if (requestType > 1) {
                        location.setStreet(address.getThoroughfare());
                        location.setNumber(address.getSubThoroughfare());
                    }
                }
            } catch (IOException e) {
                location.setErrorInfo(e.getMessage());
            }
        }
        return location;
    }

    public interface LocationChangeListener {
        void onLocationChanged(AMapLocation location);
    }
}
