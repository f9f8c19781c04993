// Stand-in for mPaaS's push message service base (not served by any registry): the push
// gateway stand-in (MPPush) attaches it to the application and hands it the device token.
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MPPushMsgServiceAdapter extends Service {
    public void deliverToken(Context context, String token) {
        attachBaseContext(context);
        onTokenReceive(token);
    }

    protected void onTokenReceive(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
