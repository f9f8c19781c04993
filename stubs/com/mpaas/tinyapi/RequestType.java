// Stand-in for mPaaS's tiny-API request types (not served by any registry).
package com.mpaas.tinyapi;

public enum RequestType {
    CHOOSE_LOCATION
}
