/*
 * Shares a web page to WeChat through the OpenSDK. regToWx must run first: it creates the shared
 * api handle, registers the app id and re-registers whenever the refresh broadcast arrives. send
 * fills in a missing thumbnail from the "src" image on a background thread and calls itself again.
 * Then sendWeb builds the webpage message and passes it to the api.
 */
package cn.mivaro.wisdom.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.mivaro.modulebase.Util;
import cn.mivaro.wisdom.app.WisdomApplication;
import cn.mivaro.wisdom.model.ShareBean;

import com.alipay.tianyan.mobilesdk.TianyanMonitorAbility;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtil {

    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * Stays null until regToWx runs, and sendWeb uses it without a check.
     */
    private static IWXAPI api;
    public static void regToWx(Context mct){
        api = WXAPIFactory.createWXAPI(mct,APP_ID, true);

        api.registerApp(APP_ID);

        TianyanMonitorAbility.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(APP_ID);
            }
        },new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    public static void send(final ShareBean parm) {
        final String src = parm.getSrc();
        // The recursion ends because each pass either sets non-empty thumb bytes or clears src, so
        // the next call goes to the url branch. A bean with no url is never sent.
        if (!TextUtils.isEmpty(src) && (parm.getThumbData() == null || parm.getThumbData().length <= 0)) {
            // 先在后台线程加载缩略图，再重新发送
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try {
                        // Glide's submit().get() blocks until the 100×100 bitmap is ready, which
                        // is why this runs off the caller's thread. The follow-up send also runs
                        // on this worker thread.
                        bitmap = Glide.with(WisdomApplication.wisdomApplication).asBitmap().load(src).submit(100, 100).get();
                        try {
                            byte[] bytes = Util.bmpToByteArray(bitmap, false);
                            if (bytes.length>0){
                                parm.setThumbData(bytes);
                                send(parm);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // Reached after any load or conversion failure. Clearing src stops another
                    // load attempt, so the share goes out without a thumbnail.
                    parm.setSrc("");
                    send(parm);
                }
            }).start();
        } else if (!TextUtils.isEmpty(parm.getUrl())) {
            sendWeb(parm);
        }
    }

    public static void sendWeb(ShareBean parm) {
        final String url = parm.getUrl();
        final String title = parm.getTitle();
        final String desc = parm.getDesc();
        final WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = url;

        final WXMediaMessage msgWe = new WXMediaMessage(webPageObject);
        msgWe.title = title;
        msgWe.description = desc;
        if (parm.getThumbData() != null && parm.getThumbData().length > 0) {
            msgWe.thumbData = parm.getThumbData();
        }
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msgWe;
        req.scene = parm.getScene();
        if (!TextUtils.isEmpty(parm.getOpenid())) {
            req.userOpenId = parm.getOpenid();
        }

        api.sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // A null type yields only the millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
