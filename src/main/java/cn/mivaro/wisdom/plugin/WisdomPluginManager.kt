/*
 * Registers the location plugin for a fixed list of location and geocoding action names under
 * "page".
 */
package cn.mivaro.wisdom.plugin

import com.mpaas.nebula.adapter.api.MPNebula

/**
 * Registers the app's own H5 plugins with the container, after MyJSApiPlugin.
 */
object WisdomPluginManager {

    fun processPluginConfig() {
        // Taking the name from ::class keeps the registration in step when the class is renamed or
        // moved.
        MPNebula.registerH5Plugin(
                WisdomH5LocationPlugin::class.java.name, null, "page", arrayOf(
                "getLocation", "getCurrentLocation", "prefetchLocation", "openLocation",
                "chooseLocation", "startIndoorLocation", "stopIndoorLocation",
                "startContinuousLocation", "stopContinuousLocation", "reGeoCode", "geoCode",
                "beehiveGetPOI"))
    }
}
