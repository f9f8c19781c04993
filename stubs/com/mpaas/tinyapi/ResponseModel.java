// Stand-in for mPaaS's tiny-API response (not served by any registry).
package com.mpaas.tinyapi;

public class ResponseModel {
    public boolean success;
}
