/*
 * Holds the push token and a provider of the current user id, and binds or unbinds that user to
 * the token through MPPush off the calling thread. MyPushMsgService sets the token, and both
 * methods do nothing until it is set. Each call creates a single-thread executor, runs one task on
 * it, then shuts it down.
 */
package com.xyz.library_push

import android.content.Context
import android.util.Log

import com.mpaas.mps.adapter.api.MPPush

import java.util.concurrent.Executors

object PushManager {

    var mPushToken: String? = null
    /**
     * Supplies the user id used by unBindPush and by the token handler in MyPushMsgService. An
     * empty string there means no user to bind.
     */
    var mPreference: (() -> String)? = null

    fun setPreference(preference: () -> String) {
        this.mPreference = preference
    }

    fun bindPushUserID(context: Context, userId: String) {
        if (mPushToken != null) {
            val executorService = Executors.newSingleThreadExecutor()
            executorService.execute {
                try {
                    MPPush.bind(context, userId, mPushToken)
                    Log.d("PushMyPushMsgService", "push bind  userId: $userId   token: $mPushToken")
                } catch (e: Exception) {
                    Log.d("PushMyPushMsgService", "bind error $e")
                }
            }
            // shutdown still lets the already submitted task run, and the thread ends after it.
            executorService.shutdown()
        }
    }

    fun unBindPush(context: Context) {
        if (mPushToken != null) {
            // Does nothing if no provider was set or the provider returns an empty id.
            val userId = mPreference?.invoke()
            if (!userId.isNullOrEmpty()) {
                val executorService = Executors.newSingleThreadExecutor()
                executorService.execute {
                    try {
                        MPPush.unbind(context, userId, mPushToken)
                    } catch (e: Exception) {
                        Log.d("PushMyPushMsgService", "unbind error $e")

                    }
                }
                executorService.shutdown()
            }
        }
    }

}
