/*
 * Connects page JavaScript calls in the mPaaS H5 container to native features. onPrepare registers
 * two actions. interceptEvent answers "myapi1" with an empty success message, and handleEvent
 * dispatches "APPSDK" calls by the param "name" to storage, version, contacts, share, update,
 * close, copy and light-app handlers. Replies go back through sendBridgeResult as JSON with
 * "success" and "message". The setStorage, share, update, close and lightapp branches send no
 * reply.
 */
package cn.mivaro.webbase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;

import cn.mivaro.modulebase.MyApplication;
import cn.mivaro.modulebase.UserPreference;
import cn.mivaro.webbase.H5Application;
import cn.mivaro.wisdom.model.ShareBean;
import cn.mivaro.wisdom.utils.WxUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.google.gson.Gson;
import com.mpaas.nebula.adapter.api.MPNebula;

/**
 * 在JS API插件实现类中做H5事件拦截插件（onPrepare、interceptEvent、handleEvent）的实现
 */
public class MyJSApiPlugin extends H5SimplePlugin {

    /**
     * 自行定义
     * 约定白名单中对应的JS API名称
     */
    private static final String API_1 = "myapi1";
    /**
     * Each NAME_ value is matched against the "name" param in handleEvent. NAME_CONTACT is also
     * the key under which ContactUtils parks a pending bridge context.
     */
    public static final String NAME_LIGHTAPP = "lightapp";
    public static final String NAME_CONTACT = "contact";
    public static final String NAME_SHARE="share";
    public static final String NAME_VERSION = "version";
    public static final String NAME_UPDATE = "update";
    public static final String NAME_CLOSE = "close";
    public static final String NAME_SERSTORAGE="setStorage";
    public static final String NAME_GETSTORAGE="getStorage";
    public static final String NAME_COPY="copy";
    public static final String APPSDK="APPSDK";
    /**
     * 对事件做一些准备操作
     * @param filter 注册一个事件的监听（如H5Event.Action.SHOW_LOADING.action）: @see forceSend、priority
     */
    @Override
    public void onPrepare(H5EventFilter filter){
        super.onPrepare(filter);
        // Only actions added to the filter reach this plugin's intercept and handle methods.
        filter.addAction(API_1);
        filter.addAction(APPSDK);
    }

    /**
     * 拦截H5事件
     * @param event   可以通过该对象获取参数（原页面、当前页面、目标页面）/控制事件的执行（setParam、setSendSync、interrupt、interruptAll等）
     * @param bridgeContext 通过该对象的getH5pPage方法获取当前WebView对象      /setBridgeHeaders、sendBridgeResult、sendBridgeFail
     * @return 返回值决定该事件是否会被消费，如果已在本方法中返回了异步结果则必须返回true
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext){
        String action = event.getAction();
        // Step1 判断是否匹配拦截API名称
        if(API_1.equalsIgnoreCase(action)){
            // Step2 获取事件参数
            JSONObject param = event.getParam();
            String mockName = param.getString("name");
            // Step3 执行自定义逻辑
            String result = "";
            // Step4 设置返回值到H5事件上下文
            JSONObject returnDataOfH5 = new JSONObject();
            returnDataOfH5.put("success", true);
            returnDataOfH5.put("message", result);
            bridgeContext.sendBridgeResult(returnDataOfH5);
            return true;
        }else{
            return  false;
        }
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext){
        String action = event.getAction();
        // The action match ignores case, but the name match in the switch below is exact.
        if(APPSDK.equalsIgnoreCase(action)) {
            JSONObject param = event.getParam();
            String name = param.getString("name");
            // A missing "name" makes this String switch throw a NullPointerException. An unknown
            // name matches no case, gets no reply and still consumes the event.
            switch (name){
                case NAME_SERSTORAGE:
                    //存储
                    save(param);
                    break;
                case NAME_GETSTORAGE:
                    //获取
                    get(bridgeContext,param);
                    break;
                case NAME_VERSION://版本号
                    // The returned string is ignored; the reply is sent inside getAppVersionCode.
                    AppUtil.getAppVersionCode(bridgeContext);
                    break;
                case NAME_CONTACT: //通讯录
                    // Without permission no reply is sent now; the context is parked for a later
                    // answer.
                    ContactUtils.getAllContacts(MyApplication.getAppContext(),bridgeContext);
                    break;
                case NAME_SHARE:
                    // Share "data" is a JSON string parsed with Gson into ShareBean, unlike the
                    // storage calls, which read a nested object.
                    String js = param.getString("data");
                    if (js!=null){
                        Gson gson=new Gson();
                        ShareBean shareBean = gson.fromJson(js, ShareBean.class);
                        WxUtil.send(shareBean);
                    }
                    break;
                case NAME_UPDATE:
                    // Update expects a "data" object with a "url". The link opens in a chooser,
                    // and NEW_TASK is set on the wrapped intent.
                    JSONObject data = param.getJSONObject("data");
                    if (data!=null){
                        String url = data.getString("url");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getAppContext().getCurrentActivity().startActivity(Intent.createChooser(intent,"前往浏览器打开"));
                    }
                    break;
                case NAME_CLOSE:
                    MyApplication.getAppContext().closeApp();
                    break;
                case NAME_COPY:
                    copy(param.getString("data"),bridgeContext);
                    break;
                case NAME_LIGHTAPP:
                    // Opens the "data" URL in a new container page with its option menu hidden.
                    Bundle bundle = new Bundle();
                    bundle.putString("showOptionMenu","NO");
                    MPNebula.startUrl(param.getString("data"),bundle);
                    break;
            }

            return true;
        }
        return false;
    }

    /**
     * Reads the same "up_"-prefixed key that save writes. A missing key yields an empty message,
     * and a missing "data" object gets no reply.
     */
    private void get(H5BridgeContext bridgeContext, JSONObject param) {
        JSONObject data = param.getJSONObject("data");
        if (data!=null){
            String key = data.getString("key");
            String read = UserPreference.read("up_" + key, "");

            JSONObject r=new JSONObject();
            r.put("success",true);
            r.put("message",read);
            bridgeContext.sendBridgeResult(r);
        }

    }

    /**
     * Stores the value under "up_" plus the key, e.g. key "token" becomes "up_token", and sends no
     * reply.
     */
    private void save(JSONObject message) {
        JSONObject data = message.getJSONObject("data");
        if (data !=null){
            String key = data.getString("key");
            String value = data.getString("value");
            UserPreference.save("up_" + key, value);
        }
    }

    /**
     * Empty or null text leaves the clipboard untouched and replies with success false.
     */
    private void copy(String text, H5BridgeContext bridgeContext) {
        JSONObject r=new JSONObject();
        ClipboardManager cmb = (ClipboardManager) H5Application.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(text)) {
            /* 将文本内容放到系统剪贴板里。*/
            cmb.setText(text);
            r.put("success",true);
        } else {
            r.put("success",false);
        }
        bridgeContext.sendBridgeResult(r);
    }
}
