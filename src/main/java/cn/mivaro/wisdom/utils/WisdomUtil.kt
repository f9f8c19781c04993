/*
 * Provides helpers for the stored user id and push binding, plus checks that decide whether a URL
 * is a well-formed web address whose host is on a fixed list.
 */
@file:JvmName("WisdomUtil")

package cn.mivaro.wisdom.utils

import android.util.Patterns
import android.webkit.URLUtil
import cn.mivaro.wisdom.app.WisdomApplication
import com.xyz.library_push.PushManager
import java.net.URL

/**
 * Hosts are compared for exact equality, so a subdomain such as a.m.portal.example does not match.
 */
val TITLE_BAR_WHITE_LIST_HOST = arrayListOf("m.portal.example", "mobile.portal.example")

/*获取用户id*/
fun getUserId(): String {
    return UserPreference.read("userId", "")
}

/**
 * 登录之后 需要绑定userId
 */
fun bindUserIdAfterLogin(userId: String) {
    PushManager.bindPushUserID(WisdomApplication.wisdomApplication, userId)
}

/**
 * 判断 url 的域名是否在标题栏白名单中
 */
fun isWhiteListHost(url: String?): Boolean {
    try {
        if (url == null || url.isEmpty()) {
            return false
        }
        if (!isValidUrl(url)) {
            return false
        }
        val urlObject = URL(url)
        return TITLE_BAR_WHITE_LIST_HOST.any { it == urlObject.host }
    } catch (e: Exception) {
        // 解析失败时视为非白名单
    }

    return false
}

/**
 * 判断是否为合法的网页 url
 */
fun isValidUrl(url: String?): Boolean {
    if (url == null || url.isEmpty()) {
        return false
    }

    // Both Android's URLUtil check and the WEB_URL pattern must pass for the URL to count as
    // valid.
    return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()
}
