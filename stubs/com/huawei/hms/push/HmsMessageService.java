// Stand-in for Huawei HMS push's message service (not served by any registry): the members the
// app's service overrides, with no push channel behind them.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onNewToken(String token, Bundle bundle) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
    }

    public void onMessageDelivered(String messageId, Exception error) {
    }

    public void onSendError(String messageId, Exception error) {
    }

    public void onTokenError(Exception error) {
    }

    public void onTokenError(Exception error, Bundle bundle) {
    }

    public void handleIntentMessage(Intent intent) {
    }

    public void doMsgReceived(Intent intent) {
    }
}
