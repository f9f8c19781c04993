package com.xyz.library_push.service

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.util.Log

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

/**
 * Each override calls super first and then logs, so behaviour stays the base class's and only
 * tracing is added.
 */
class WisdomHmsMessageService : HmsMessageService() {

    private val TAG = "WisdomHmsMessageService"

    /**
     * HMS tokens are logged here but never stored in PushManager, so they play no part in user
     * binding.
     */
    override fun onNewToken(token: String?, bundle: Bundle?) {
        super.onNewToken(token, bundle)
        Log.i(TAG, "onNewToken: $token")
    }

    /**
     * Older single-argument overload. The token itself is not logged.
     */
    override fun onNewToken(p0: String?) {
        super.onNewToken(p0)
        Log.i(TAG, "onNewToken: ")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand: ")
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy: ")
    }

    override fun onBind(p0: Intent?): IBinder? {
        Log.i(TAG, "onBind: ")
        return super.onBind(p0)
    }

    override fun onMessageReceived(p0: RemoteMessage?) {
        super.onMessageReceived(p0)
        Log.i(TAG, "onMessageReceived: ")
    }


    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Log.i(TAG, "onDeletedMessages: ")
    }

    override fun onMessageSent(p0: String?) {
        super.onMessageSent(p0)
        Log.i(TAG, "onMessageSent: ")
    }

    override fun onMessageDelivered(p0: String?, p1: Exception?) {
        super.onMessageDelivered(p0, p1)
        Log.i(TAG, "onMessageDelivered: ")
    }

    override fun onSendError(p0: String?, p1: Exception?) {
        super.onSendError(p0, p1)
        Log.i(TAG, "onSendError: ")
    }


    /**
     * Both onTokenError overloads are overridden, so either form the SDK calls gets logged.
     */
    override fun onTokenError(p0: Exception?) {
        super.onTokenError(p0)
        Log.i(TAG, "onTokenError: ")
    }

    override fun onTokenError(p0: Exception?, p1: Bundle?) {
        super.onTokenError(p0, p1)
        Log.i(TAG, "onTokenError: ")
    }

    override fun handleIntentMessage(p0: Intent?) {
        super.handleIntentMessage(p0)
        Log.i(TAG, "handleIntentMessage: ")
    }

    override fun doMsgReceived(p0: Intent?) {
        super.doMsgReceived(p0)
        Log.i(TAG, "doMsgReceived: ")
    }
}
