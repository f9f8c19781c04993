/*
 * Bridge plugin for the H5 web container that lets page scripts call native code. onPrepare
 * registers two actions. myapi1 is answered in interceptEvent with a fixed success reply. APPSDK
 * is dispatched in handleEvent on its "name" parameter to MyJsApiPluginUtil, WxUtil, ContactUtils,
 * AppUtil, DonwloadSaveImg and local helpers. Handlers that receive the H5BridgeContext reply to
 * the page themselves, either directly or from a later callback; the others get no bridge context
 * from this code. Several handlers need a current Activity from ApplicationUtil.
 */
package cn.mivaro.wisdom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.mivaro.wisdom.activity.LightAppActivity;
import cn.mivaro.wisdom.app.ApplicationUtil;
import cn.mivaro.wisdom.app.WisdomApplication;
import cn.mivaro.wisdom.model.ShareBean;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.google.gson.Gson;

public class MyJSApiPlugin extends H5SimplePlugin {

    /**
     * Action name the page calls for every native feature below. The feature itself is picked by
     * the "name" parameter, matched case-sensitively against the NAME_ constants.
     */
    public static final String APPSDK = "APPSDK";
    /**
     * Second registered action, answered only by interceptEvent.
     */
    private static final String API_1 = "myapi1";

    /**
     * 关闭
     */
    public final static String NAME_CLOSE = "close";
    /**
     * 版本号
     */
    public final static String NAME_VERSION = "version";
    /**
     * 保存数据
     */
    public final static String NAME_STORAGE_SET = "storageSet";
    /**
     * 获取数据
     */
    public final static String NAME_STORAGE_GET = "storageGet";
    /**
     * 清空数据
     */
    public final static String NAME_STORAGE_CLEAR = "storageClear";
    /**
     * app登录
     */
    public final static String NAME_LOGIN = "login";
    /**
     * app退出登录
     */
    public final static String NAME_LOGOUT = "logOut";

    /**
     * 打开轻应用
     */
    public final static String NAME_LIGHTAPP = "lightapp";
    /**
     * 分享
     */
    public final static String NAME_SHARE = "share";
    /**
     * 更新
     */
    public final static String NAME_UPDATE = "update";
    public final static String NAME_CONTACT = "contact";
    /*
     *检查存储权限
     */
    public final static String NAME_GETPERMISSION = "getPermission";
    /*
     *复制到剪贴板
     */
    public final static String NAME_COPY = "copy";
    /*
     *跳转浏览器
     */
    public final static String NAME_OPENBROWSER = "openBrowser";
    //检测权限
    public final static String NAME_CHECK_PERMISSION = "checkPermission";
    //请求权限
    public final static String NAME_REQUEST_PERMISSION = "requestPermission";
    //隐藏导航栏
    public final static String NAME_HIDE_NAVIGATION = "hideNavigation";
    //显示导航栏
    public final static String NAME_SHOW_NAVIGATION = "showNavigation";

    /**
     * 删除数据
     */
    public final static String NAME_STORAGE_REMOVE = "storageRemove";
    /**
     * 下载保存图片
     */
    public static final String NAME_DONWLOAD = "download";

    /**
     * Both actions must be added to the filter, or the container does not route them to this
     * plugin.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(API_1);
        filter.addAction(APPSDK);
    }

    /**
     * 使用H5Event.getParam()获取到js传入的参数
     * 使用H5BridgeContext中的方法，可以与js进行交互
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        // Replies success true with an empty message for any myapi1 call, whatever the name;
        // returning true marks the event as handled.
        if (API_1.equalsIgnoreCase(event.getAction())) {
            JSONObject param = event.getParam();
            String name = param.getString("name");
            JSONObject data = new JSONObject();
            data.put("success", true);
            // 返回其他值
            data.put("message", "");

            bridgeContext.sendBridgeResult(data);
            return true;
        }
        return false;
    }

    /**
     * 使用H5Event.getParam()获取到js传入的参数
     * 使用H5BridgeContext中的方法，可以与js进行交互
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        // The action check ignores case, but the switch on name does not; a name matching no case
        // sends no reply, yet the method still returns true.
        if (APPSDK.equalsIgnoreCase(event.getAction())) {
            JSONObject param = event.getParam();
            String name = param.getString("name");
            switch (name) {
                case NAME_LOGOUT:
                    // 设置登出状态
                    MyJsApiPluginUtil.userLoginOut();
                    break;
                // 更新android
                case NAME_UPDATE:
                // The update case above has no body and falls into this one, so both open data.url
                // in a browser.
                case NAME_OPENBROWSER://跳转浏览器
                    JSONObject data = param.getJSONObject("data");
                    if (data != null) {
                        String url = data.getString("url");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content = Uri.parse(url);
                        intent.setData(content);
                        // NEW_TASK lets the view intent start its own task; createChooser shows an
                        // app picker with the given title instead of going straight to a default
                        // handler.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationUtil.getCurrentActivity().startActivity(Intent.createChooser(intent, "前往浏览器打开"));
                    }
                    break;
                case NAME_CLOSE:
                    //关闭当前应用
                    ApplicationUtil.exitApp();
                    break;
                case NAME_LOGIN:
                    //设置登陆状态
                    MyJsApiPluginUtil.userLogin(param);
                    break;
                case NAME_LIGHTAPP:
                    // Hands the raw data string, not a parsed object, to LightAppActivity, with
                    // the current activity as the starting context.
                    LightAppActivity.Companion.startLightApp(ApplicationUtil.getCurrentActivity(), param.getString("data"));
                    break;
                case NAME_SHARE:
                    // Here data arrives as a JSON string; Gson maps it onto ShareBean fields, and
                    // a missing data key skips sharing.
                    String shareJson = param.getString("data");
                    if (shareJson != null) {
                        WxUtil.send(new Gson().fromJson(shareJson, ShareBean.class));
                    }
                    break;
                case NAME_CONTACT: //通讯录
                    // ContactUtils gets the bridge context so it can reply to the page itself.
                    ContactUtils.getAllContacts(WisdomApplication.wisdomApplication, bridgeContext);
                    break;
                case NAME_VERSION:
                    //获取版本号
                    AppUtil.getAppVersionName(bridgeContext);
                    break;
                case NAME_STORAGE_SET:
                    //存储键值对
                    MyJsApiPluginUtil.storageSet(param);
                    break;
                case NAME_STORAGE_GET:
                    //获取储存数据
                    MyJsApiPluginUtil.storageGet(param, bridgeContext);
                    break;
                case NAME_STORAGE_CLEAR:
                    //清空数据
                    MyJsApiPluginUtil.storageClear();
                    break;
                case NAME_HIDE_NAVIGATION:
                    MyJsApiPluginUtil.hideNavigation(event);
                    break;
                case NAME_SHOW_NAVIGATION:
                    MyJsApiPluginUtil.showNavigation(event);
                    break;
                case NAME_STORAGE_REMOVE:
                    //删除数据
                    MyJsApiPluginUtil.storageRemove(param);
                    break;
                case NAME_GETPERMISSION:
                    //检测图片保存读写权限
                    JSONObject jsonObject = new JSONObject();
                    // Replies success set to the result of the permission check on the current
                    // activity.
                    Boolean result = DonwloadSaveImg.getFilePermissionV6(ApplicationUtil.getCurrentActivity());
                    jsonObject.put("success", result);
                    bridgeContext.sendBridgeResult(jsonObject);
                    break;

                case NAME_COPY:
                    // copy reads data as a plain string, so an object value would be copied as its
                    // JSON text.
                    copy(param.getString("data"), bridgeContext);
                    break;
                case NAME_CHECK_PERMISSION:
                    MyJsApiPluginUtil.checkPermission(param, bridgeContext);
                    break;
                case NAME_REQUEST_PERMISSION:
                    MyJsApiPluginUtil.requestPermission(param, bridgeContext);
                    break;
                case NAME_DONWLOAD:
                    // The download only starts if the permission check passes; otherwise the page
                    // gets success false at once.
                    Boolean resultBoolean = DonwloadSaveImg.getFilePermissionV6(ApplicationUtil.getCurrentActivity());
                    if (resultBoolean) {
                        donwload(param, bridgeContext);
                    } else {
                        JSONObject result1 = new JSONObject();
                        result1.put("success", false);
                        bridgeContext.sendBridgeResult(result1);
                    }

                    break;

            }
            return true;
        }
        return false;
    }

    /**
     * Reads data.src and data.alert, starts the download on the current activity's UI thread and
     * replies from its callback; if data or the activity is missing, it replies success false at
     * once.
     */
    private void donwload(JSONObject param, final H5BridgeContext bridgeContext) {
        JSONObject data = param.getJSONObject("data");
        if (data != null) {
            // 需要保存的图片地址
            final String url = data.getString("src");
            // getBooleanValue turns a missing alert into false, so by default no toast is shown.
            final boolean alert = data.getBooleanValue("alert");
            final Activity currentActivity = ApplicationUtil.getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new DonwloadSaveImg().donwloadImg(currentActivity, url, new DonwloadSaveImg.CallBack() {
                            @Override
                            public void success() {
                                if (alert) {
                                    // This code does not fix which thread the callback runs on, so
                                    // the toast is posted back to the UI thread.
                                    currentActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(currentActivity, "图片下载成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                JSONObject result = new JSONObject();
                                result.put("success", true);
                                bridgeContext.sendBridgeResult(result);
                            }

                            @Override
                            public void fail() {
                                JSONObject result = new JSONObject();
                                result.put("success", false);
                                bridgeContext.sendBridgeResult(result);
                            }
                        });
                    }
                });
                // Returning here keeps the failure reply below from following the started
                // download.
                return;
            }
        }
        // No data or no activity: nothing is downloaded.
        JSONObject result = new JSONObject();
        result.put("success", false);
        bridgeContext.sendBridgeResult(result);
    }

    /**
     * Uses the older android.text.ClipboardManager; null or empty data leaves the clipboard
     * unchanged and replies success false.
     */
    private void copy(String data, H5BridgeContext bridgeContext) {
        JSONObject result = new JSONObject();
        ClipboardManager clip = (ClipboardManager) WisdomApplication.wisdomApplication.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
        if (!TextUtils.isEmpty(data)) { // 如果要复制的内容不为空
            clip.setText(data);
            result.put("success", true);
        } else {
            result.put("success", false);
        }
        bridgeContext.sendBridgeResult(result);
    }

}
