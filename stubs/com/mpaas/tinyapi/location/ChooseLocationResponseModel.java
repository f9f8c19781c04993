// Stand-in for mPaaS's tiny-API chosen place (not served by any registry).
package com.mpaas.tinyapi.location;

import com.mpaas.tinyapi.ResponseModel;

public class ChooseLocationResponseModel extends ResponseModel {
    public String name;
    public String address;
    public String provinceName;
    public String cityName;
    public double latitude;
    public double longitude;
}
