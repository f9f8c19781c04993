// Stand-in for mPaaS's H5 container bridge context (not served by any registry): hands a reply
// back to the page that made the call.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5BridgeContext {
    boolean sendBridgeResult(JSONObject result);

    default boolean sendBridgeResult(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return sendBridgeResult(result);
    }

    default boolean sendError(int code, String message) {
        JSONObject result = new JSONObject();
        result.put("error", code);
        result.put("errorMessage", message);
        return sendBridgeResult(result);
    }
}
