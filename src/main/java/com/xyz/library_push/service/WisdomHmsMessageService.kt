/*
 * Hooks every listed HMS push callback only to log its name under TAG after the parent has done
 * its work. No token or message is passed to PushManager or acted on here.
 */
package com.xyz.library_push.service

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.util.Log

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class WisdomHmsMessageService : HmsMessageService() {

    private val TAG = "WisdomHmsMessageService"

    override fun onNewToken(token: String?, bundle: Bundle?) {
        super.onNewToken(token, bundle)
        // Of the two onNewToken overloads, only this one logs the token value itself.
        Log.i(TAG, "onNewToken: $token")
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.i(TAG, "onNewToken: ")
    }

    /**
     * The log comes first here and in onBind because the parent's return value is passed straight
     * back.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand: ")
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy: ")
    }

    override fun onBind(intent: Intent?): IBinder? {
        Log.i(TAG, "onBind: ")
        return super.onBind(intent)
    }

    /**
     * The message is handed to the parent and not read, so nothing about its content is logged.
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Log.i(TAG, "onMessageReceived: ")
    }


    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Log.i(TAG, "onDeletedMessages: ")
    }

    override fun onMessageSent(messageId: String?) {
        super.onMessageSent(messageId)
        Log.i(TAG, "onMessageSent: ")
    }

    override fun onMessageDelivered(messageId: String?, error: Exception?) {
        super.onMessageDelivered(messageId, error)
        Log.i(TAG, "onMessageDelivered: ")
    }

    override fun onSendError(messageId: String?, error: Exception?) {
        super.onSendError(messageId, error)
        Log.i(TAG, "onSendError: ")
    }


    /**
     * Both onTokenError overloads log the same text, so the log cannot tell them apart, and
     * neither logs the error.
     */
    override fun onTokenError(error: Exception?) {
        super.onTokenError(error)
        Log.i(TAG, "onTokenError: ")
    }

    override fun onTokenError(error: Exception?, bundle: Bundle?) {
        super.onTokenError(error, bundle)
        Log.i(TAG, "onTokenError: ")
    }

    override fun handleIntentMessage(intent: Intent?) {
        super.handleIntentMessage(intent)
        Log.i(TAG, "handleIntentMessage: ")
    }

    override fun doMsgReceived(intent: Intent?) {
        super.doMsgReceived(intent)
        Log.i(TAG, "doMsgReceived: ")
    }
}
