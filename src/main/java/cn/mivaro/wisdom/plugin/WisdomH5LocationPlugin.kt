/*
 * Serves location requests from H5 pages. handleEvent sends getLocation and getCurrentLocation
 * through a permission and location-service check to a one-shot fix. It sends openLocation to a
 * map screen and beehiveGetPOI to a location picker. requestLocation starts a LocationWrapper kept
 * in locationWrapper so onRelease can stop it. Its fix is turned into JSON whose fields grow with
 * the page's requestType. Replies go back through the bridge context, mostly as JSON carrying
 * error and errorMessage keys when something fails.
 */
package cn.mivaro.wisdom.plugin

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.h5plugin.H5MapActivity
import com.alipay.mobile.mpaasadapter.LocationWrapper
import com.alipay.mobile.nebula.util.H5Log
import com.alipay.mobile.nebula.util.H5Utils
import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener
import com.mpaas.tinyapi.ApiExecutor
import com.mpaas.tinyapi.RequestModel
import com.mpaas.tinyapi.RequestType
import com.mpaas.tinyapi.ResponseModel
import com.mpaas.tinyapi.location.ChooseLocationResponseModel

class WisdomH5LocationPlugin : H5SimplePlugin() {

    companion object {
        /**
         * Shared by the trace logger and H5Log calls.
         */
        private val TAG = "H5LocationPlugin"
    }

    /**
     * Each requestLocation call replaces this field; a wrapper stops once it has answered, and
     * onRelease stops the one held here.
     */
    private var locationWrapper: LocationWrapper? = null

    /**
     * Twelve actions are registered, but handleEvent only has branches for four of them; the rest
     * get false back.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addAction("getLocation")
        h5EventFilter.addAction("getCurrentLocation")
        h5EventFilter.addAction("prefetchLocation")
        h5EventFilter.addAction("openLocation")
        h5EventFilter.addAction("chooseLocation")
        h5EventFilter.addAction("startIndoorLocation")
        h5EventFilter.addAction("stopIndoorLocation")
        h5EventFilter.addAction("startContinuousLocation")
        h5EventFilter.addAction("stopContinuousLocation")
        h5EventFilter.addAction("reGeoCode")
        h5EventFilter.addAction("geoCode")
        h5EventFilter.addAction("beehiveGetPOI")
    }

    /**
     * Stops only the most recent wrapper; that wrapper may already have stopped itself after
     * answering.
     */
    override fun onRelease() {
        if (locationWrapper != null) {
            locationWrapper!!.stopLocation()
            locationWrapper = null
        }
    }

    /**
     * Returns false for an action without a branch below, so the container answers it.
     */
    override fun handleEvent(h5Event: H5Event?, h5BridgeContext: H5BridgeContext): Boolean {
        if (h5Event == null) {
            LoggerFactory.getTraceLogger().info(TAG, "event == null")
            return false
        }

        val action = h5Event.action
        if (null != action) {
            // getLocation and getCurrentLocation share one path, and beehiveGetPOI is served by
            // chooseLocation even though the chooseLocation action itself has no branch.
            when (action) {
                "getLocation"
                -> getLocation(h5Event, h5BridgeContext)
                "getCurrentLocation"
                -> getLocation(h5Event, h5BridgeContext)
                "openLocation"
                -> openLocation(h5Event, h5BridgeContext)
                "beehiveGetPOI"
                -> chooseLocation(h5Event, h5BridgeContext)
                else -> return false
            }
        }

        // Returning true means this plugin answers, often later from a permission, dialog,
        // location or POI callback.
        return true
    }

    private fun chooseLocation(h5Event: H5Event, h5BridgeContext: H5BridgeContext) {
        val activity = h5Event.activity
        // The response is forwarded to chooseLocationCallback together with the same bridge
        // context.
        ApiExecutor.a(activity, RequestModel(RequestType.CHOOSE_LOCATION)) { responseModel -> chooseLocationCallback(h5BridgeContext, responseModel) }
    }

    private fun chooseLocationCallback(
            h5BridgeContext: H5BridgeContext, responseModel: ResponseModel
    ) {
        // A response of any other type sends nothing back to the page.
        if (responseModel is ChooseLocationResponseModel) {
            if (responseModel.success) {
                val infoData = JSONObject()
                //PoiId 取name
                infoData["poiId"] = responseModel.name
                infoData["title"] = responseModel.name
                infoData["snippet"] = responseModel.address
                infoData["provinceName"] = responseModel.provinceName
                infoData["cityName"] = responseModel.cityName
                // Coordinates are nested under latLonPoint here, unlike getLocation replies where
                // they sit at the top level.
                val latLonPoint = JSONObject()
                latLonPoint["latitude"] = responseModel.latitude
                latLonPoint["longitude"] = responseModel.longitude
                infoData["latLonPoint"] = latLonPoint
                // Success goes out as a bridge result, while failure uses sendError, so the page
                // receives two different shapes.
                h5BridgeContext.sendBridgeResult(infoData)
            } else {
                //11：用户取消
                h5BridgeContext.sendError(11, "用户取消操作")
            }
        }
    }


    /**
     * The flow has three outcomes. With permission and the service on, it goes straight to
     * requestLocation. With permission but the service off, it shows a dialog. Without permission,
     * it asks for it and continues to requestLocation on GRANTED. h5BridgeContext must be non-null
     * on the paths that reach requestLocation.
     */
    private fun getLocation(event: H5Event?, h5BridgeContext: H5BridgeContext?) {
        H5Log.d(TAG, "openLocation")
        if (event == null) {
            H5Log.d(TAG, "openLocation event == null")
            return
        }
        val activity = event.activity
        // Permission is checked first; the service switch is only examined inside this branch.
        if (LocationUtil.checkPermission(activity)) {
            if (LocationUtil.isLocationServiceEnabled(event.activity)) {
                requestLocation(event, h5BridgeContext!!)
            } else {
                val textInfo = "请开启系统定位服务"
                val text = "使用定位功能需要打开系统定位服务开关，请点击开启"
                val cancel = "取消"
                val enterTitle = "开启"
                // show returns the dialog already displayed, and the buttons are attached to it
                // afterwards.
                val messageDialog: MessageDialog =
                        MessageDialog.show(textInfo, text)
                messageDialog.setOkButton(
                                enterTitle, OnDialogButtonClickListener<MessageDialog?> { dialog: MessageDialog?, v: View? ->
                            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            event.activity.startActivityForResult(intent, 887)
                            if (dialog != null) {
                                dialog.dismiss()
                            }
                            false
                        }
                ).setCancelButtonClickListener(OnDialogButtonClickListener<MessageDialog?> { dialog: MessageDialog?, v: View? ->
                    val result = JSONObject()
                    result["error"] = 11
                    result["errorMessage"] = "定位开关未打开"
                    h5BridgeContext?.sendBridgeResult(result)
                    false
                }).setCancelButton(cancel)
            }
        } else {
            // The cast requires the container activity to be a FragmentActivity; any other
            // Activity type throws ClassCastException here.
            LocationUtil.requestPermission(event.activity as FragmentActivity, object : LocationUtil.PermissionListener {

                override fun callBack(permissionState: LocationUtil.PermissionState) {
                    when (permissionState) {
                        // RATIONALE and NOT_ASK send the same errorMessage and differ only in the
                        // error code (11 versus 12) and the toast text.
                        LocationUtil.PermissionState.RATIONALE -> {
                            //11
                            Toast.makeText(
                                    event.activity,
                                    "使用定位需要开启定位权限",
                                    Toast.LENGTH_SHORT
                            )
                                    .show()
                            H5Log.d(TAG, "no grant location.")
                            val result = JSONObject()
                            result["error"] = 11
                            result["errorMessage"] = "请确认定位相关权限已开启"
                            h5BridgeContext?.sendBridgeResult(result)
                        }

                        LocationUtil.PermissionState.NOT_ASK -> {
                            //12
                            Toast.makeText(
                                    event.activity,
                                    "使用定位需要开启定位权限，请在设置中开启",
                                    Toast.LENGTH_SHORT
                            )
                                    .show()
                            H5Log.d(TAG, "no grant location.")
                            val result = JSONObject()
                            result["error"] = 12
                            result["errorMessage"] = "请确认定位相关权限已开启"
                            h5BridgeContext?.sendBridgeResult(result)
                        }

                        LocationUtil.PermissionState.GRANTED -> {
                            //通过
                            requestLocation(event, h5BridgeContext!!)
                        }
                    }
                }
            })
        }
    }

    /**
     * Each call builds a fresh wrapper on the application context. The same context is later
     * passed to the POI search. requestType defaults to 0 (coordinates only) and isHighAccuracy to
     * false when the page omits them.
     */
    private fun requestLocation(event: H5Event?, h5BridgeContext: H5BridgeContext) {
        val applicationContext: Context = event!!.activity.applicationContext
        val wrapper = LocationWrapper(applicationContext)
        locationWrapper = wrapper
        val param = event.param
        val requestType = H5Utils.getInt(param, "requestType", 0)
        wrapper.setRequestType(requestType)
        wrapper.setHighAccuracy(H5Utils.getBoolean(param, "isHighAccuracy", false))
        // requestType is captured here, so the reply shape follows this request's param regardless
        // of later calls.
        wrapper.setLocationChangeListener { location ->
            wrapper.stopLocation()
            requestLocationCallback(
                    requestType,
                    applicationContext,
                    h5BridgeContext,
                    location
            )
        }
        wrapper.startLocation()
    }

    /**
     * 定位结果回调，按 requestType 逐级补充地址、街道和周边 POI 信息
     */
    private fun requestLocationCallback(
            requestType: Int,
            context: Context?,
            h5BridgeContext: H5BridgeContext?,
            location: AMapLocation?
    ) {
        // The fields grow with requestType. At 0 or below, the reply has longitude, latitude and
        // accuracy. At 1 it adds the region fields, and at 2 it also adds streetNumber. At 3 or
        // more it adds pois and is sent from the search callback. For example, requestType 2
        // yields coordinates, region and street data, sent immediately by the requestType <= 2
        // branch.
        val result = JSONObject()
        // A null location throws here; any non-zero errorCode produces error 13 instead of
        // coordinates.
        if (location!!.errorCode == 0) {
            result["longitude"] = location.longitude
            result["latitude"] = location.latitude
            result["accuracy"] = location.accuracy
            if (requestType > 0) {
                result["country"] = location.country
                result["countryCode"] = "156"
                result["province"] = location.province
                result["city"] = location.city
                // Fully qualified because this package has its own LocationUtil. The city code is
                // derived from the district adCode, which is also sent unchanged as
                // districtAdcode.
                result["cityAdcode"] = com.alipay.mobile.h5plugin.LocationUtil
                        .toCityAdCode(location.adCode)
                result["district"] = location.district
                result["districtAdcode"] = location.adCode
            }
            if (requestType > 1) {
                val streetNumber = JSONObject()
                streetNumber["street"] = location.street
                streetNumber["number"] = location.streetNum
                result["streetNumber"] = streetNumber
            }
            if (requestType > 2) {
                // Empty keyword and type with the fix's city code; results are limited to 10 per
                // page and to a bound around the fix.
                val query =
                        PoiSearch.Query("", "", location.cityCode)
                query.pageSize = 10
                val poiSearch =
                        PoiSearch(context, query)
                poiSearch.bound =
                        PoiSearch.SearchBound(
                                LatLonPoint(
                                        location.latitude,
                                        location.longitude
                                ), 1000
                        )
                // The callback fills the same result object built above and sends it. If pois is
                // null the reply still goes out, just without a pois key; resultCode is not
                // inspected.
                poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                    override fun onPoiSearched(poiResult: PoiResult, resultCode: Int) {
                        val pois = poiResult.pois
                        if (pois != null) {
                            val jsonArray = JSONArray()
                            for (poi in pois) {
                                val jsonObject = JSONObject()
                                jsonObject["name"] = poi.title
                                jsonObject["address"] = poi.snippet
                                jsonArray.add(jsonObject)
                            }
                            result["pois"] = jsonArray
                        }
                        h5BridgeContext?.sendBridgeResult(result)
                    }

                    // Single-item lookups are never started here, so this stays empty.
                    override fun onPoiItemSearched(poiItem: PoiItem, resultCode: Int) {}
                })
                poiSearch.searchPOIAsyn()
            }
            // For requestType above 2 the reply is deferred to onPoiSearched; this guard keeps the
            // result from being sent twice.
            if (requestType <= 2) {
                h5BridgeContext?.sendBridgeResult(result)
            }
        } else {
            result["error"] = 13
            result["errorMessage"] = "定位失败，请稍后再试。"
            h5BridgeContext?.sendBridgeResult(result)
        }
    }


    /**
     * latitude, longitude, a non-empty address and a non-empty name are required, and a missing
     * one answers error 2. scale and hidden are optional. On success it replies success true and
     * returns. Any exception falls through to the generic error 2 reply at the end.
     */
    private fun openLocation(event: H5Event?, h5BridgeContext: H5BridgeContext?) {
        H5Log.d(TAG, "openLocation")
        if (event == null) {
            H5Log.d(TAG, "openLocation event == null")
            return
        }
        try {
            val jo = event.param
            if (jo == null) {
                H5Log.d(TAG, "openLocation param == null")
                return
            }
            // Presence is checked on the raw values only; numeric conversion happens later with
            // getDoubleValue, inside the same try.
            val latObject = jo["latitude"]
            val lonObject = jo["longitude"]
            val address = H5Utils.getString(jo, "address", "")
            val name = H5Utils.getString(jo, "name", "")
            if (latObject == null || lonObject == null || TextUtils.isEmpty(address) || TextUtils.isEmpty(
                            name
                    )
            ) {
                H5Log.d(
                        TAG, "latObject=" + latObject + ",lonObject=" + lonObject + ",address=" + address
                                        .toString() + ",name=" + name
                )
                val result = JSONObject()
                result["error"] = 2
                result["errorMessage"] = "缺少必要参数(经纬度，位置名称和位置描述)"
                h5BridgeContext?.sendBridgeResult(result)
                return
            }
            val intent = Intent()
            intent.putExtra("latitude", jo.getDoubleValue("latitude"))
            intent.putExtra("longitude", jo.getDoubleValue("longitude"))
            intent.putExtra("scale", jo.getDoubleValue("scale"))
            intent.putExtra("name", name)
            intent.putExtra("address", address)
            intent.putExtra("hidden", H5Utils.getString(jo, "hidden", ""))
            // The target class is resolved against the application context but started from the
            // page's activity.
            intent.setClass(
                    event.activity.applicationContext,
                    H5MapActivity::class.java
            )
            event.activity.startActivity(intent)
            // A null bridge context throws here; the catch swallows it, and the null check below
            // then skips the error reply.
            h5BridgeContext!!.sendBridgeResult("success", true)
            return
        } catch (e: Exception) {
            H5Log.e(TAG, "openLocation exception.", e)
        }
        // Reached only after an exception in the try block, since every other path returns
        // earlier.
        val result = JSONObject()
        result["error"] = 2
        result["errorMessage"] = "系统异常"
        if (h5BridgeContext != null) {
            h5BridgeContext.sendBridgeResult(result)
        }
    }

    /**
     * Returns false for a null page without replying. With a page present, it checks permissions
     * against H5Utils' context rather than a page activity and answers error 11 when they are
     * missing.
     */
    private fun judgeGrant(page: H5Page?, h5BridgeContext: H5BridgeContext?): Boolean {
        if (page == null) {
            return false
        }
        val grant = com.alipay.mobile.h5plugin.LocationUtil.checkPermissions(H5Utils.getContext())
        H5Log.d(TAG, "location grant:$grant")
        if (!grant) {
            H5Log.d(TAG, "no grant location.")
            val result = JSONObject()
            result["error"] = 11
            result["errorMessage"] = "请确认定位相关权限已开启"
            h5BridgeContext?.sendBridgeResult(result)
            return false
        }
        return true
    }

}
