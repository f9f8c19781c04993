// Stand-in for mPaaS's tiny-API request (not served by any registry).
package com.mpaas.tinyapi;

public class RequestModel {
    public final RequestType type;

    public RequestModel(RequestType type) {
        this.type = type;
    }
}
