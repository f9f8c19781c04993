/*
 * Stores each token that the mPaaS push channel delivers in PushManager, so later bindPushUserID
 * and unBindPush calls can use it. If a user id is already available, it binds that user right
 * away. This covers a login that happened before the token arrived, which bindPushUserID skips.
 * Unlike PushManager, this bind runs on the callback's own thread.
 */
package com.xyz.library_push.service

import android.content.BroadcastReceiver
import android.util.Log

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter
import com.mpaas.mps.adapter.api.MPPush
import com.xyz.library_push.PushManager

class MyPushMsgService : MPPushMsgServiceAdapter() {

    override fun onTokenReceive(token: String?) {
        super.onTokenReceive(token)
        Log.d("PushMyPushMsgService", "收到自建通道 token: $token")
        PushManager.mPushToken = token
        PushManager.mPreference?.let {
            val userId = it.invoke()
            // With an empty id only the token is kept, and a later bindPushUserID call uses it.
            if (userId.isNotEmpty()) {
                Log.d("PushMyPushMsgService", "push bind  userId: $userId   token: $token")
                try {
                    MPPush.bind(baseContext, userId, token)
                } catch (e: Exception) {
                    Log.d("PushMyPushMsgService", "bind error $e")
                }
            }
        }
    }

    override fun unregisterReceiver(receiver: BroadcastReceiver?) {
        super.unregisterReceiver(receiver)
    }

}
