// Stand-in for mPaaS's tiny-API place chooser (a map picker, not served by any registry): the
// chosen place is the device's current one (fix and geocoded address); with no fix it is cancelled.
package com.mpaas.tinyapi;

import android.app.Activity;

import com.alipay.mobile.mpaasadapter.LocationWrapper;
import com.mpaas.tinyapi.location.ChooseLocationResponseModel;

public class ApiExecutor {
    public static void a(Activity activity, RequestModel request, Callback callback) {
        LocationWrapper wrapper = new LocationWrapper(activity.getApplicationContext());
        wrapper.setRequestType(2);
        wrapper.setLocationChangeListener(location -> {
            ChooseLocationResponseModel response = new ChooseLocationResponseModel();
            response.success = location.getErrorCode() == 0;
            if (response.success) {
                response.address = location.getAddress();
                response.name = location.getPoiName() == null || location.getPoiName().isEmpty()
                        ? response.address : location.getPoiName();
                response.provinceName = location.getProvince();
                response.cityName = location.getCity();
                response.latitude = location.getLatitude();
                response.longitude = location.getLongitude();
            }
            callback.onResponse(response);
        });
        wrapper.startLocation();
    }

    public interface Callback {
        void onResponse(ResponseModel response);
    }
}
