/*
 * Subclasses vivo's OpenClientPushMessageReceiver with no overrides, so the SDK handles
 * everything.
 */
package com.xyz.library_push.service

import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoPushMessageReceiver : OpenClientPushMessageReceiver()
