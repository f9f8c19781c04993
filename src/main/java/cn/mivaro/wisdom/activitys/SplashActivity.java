/*
 * Startup screen that opens the web portal only after a one-time privacy consent. Once the window
 * is laid out, the stored consent flag is read. If the flag is set, or once the user accepts the
 * dialog, showWeb initializes the H5 client; after its callback and a 500 ms delay, showWeb opens
 * the portal and registers with WxUtil. Declining closes the activity. showH5 overrides the
 * H5Activity hook to place a supplied view in ll_root and fade out the splash image, and a granted
 * contacts permission request reads all contacts.
 */
package cn.mivaro.wisdom.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.mivaro.modulebase.UserPreference;
import cn.mivaro.webbase.H5Application;
import cn.mivaro.webbase.activitys.H5Activity;
import cn.mivaro.webbase.utils.ContactUtils;
import cn.mivaro.wisdom.R;
import cn.mivaro.wisdom.utils.DialogYinsi;
import cn.mivaro.wisdom.utils.WxUtil;

public class SplashActivity extends H5Activity {
    Handler mHandler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("time",System.currentTimeMillis()+"");
        // Requests dark status bar icons; this is set before super.onCreate and setContentView.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posting to the decor view defers the consent check until the window is attached, so the
        // dialog has a window to show in.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                String privacyecheked = UserPreference.read("up_privacyechecked", "");
                // Any non-empty stored value counts as consent; the default "" means the user has
                // not yet accepted.
                if(!TextUtils.isEmpty(privacyecheked)){
                    //显示H5界面
                    showWeb();
                }else{
                    DialogYinsi dialog = new DialogYinsi(SplashActivity.this);
                    dialog.setSingle(false).setTitle("温馨提示")
                            .setOnClickBottomListener(new DialogYinsi.OnClickBottomListener(){
                                @Override
                                public void onPositiveClick() {
                                    dialog.dismiss();
                                    // The flag is saved before showWeb, so later launches skip the
                                    // dialog.
                                    UserPreference.save("up_privacyechecked", "true");
                                    //显示H5界面
                                    showWeb();
                                }

                                @Override
                                public void onNegtiveClick() {
                                    dialog.dismiss();
                                    // Declining closes the splash without initializing the client,
                                    // so no page is opened.
                                    finish();
                                }
                            }).show();
                }
            }
        });
    }

   private void showWeb(){
       H5Application.getAppContext().initClient(new H5Application.CallBack() {
           @Override
           public void finish() {
               // Runs only after the client reports it has finished initializing; openH5 and the
               // WxUtil registration both wait a further 500 ms.
               new Handler().postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       Log.e("time3",System.currentTimeMillis()+"");
                       openH5("https://portal.example/");
                       initWxSdk();
                   }
               },500);
           }
       });
   }

    private void initWxSdk() {
        WxUtil.regToWx(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true, so an empty grantResults array counts as fully granted and falls into the
        // switch.
        boolean isAllGranted = true;
        // 判断是否所有的权限都已经授予了
        for (int grant : grantResults) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            // 如果所有的权限都授予了, 则读取通讯录
            switch (requestCode){
                // Only the contacts request code is acted on; other codes with every permission
                // granted do nothing.
                case ContactUtils.REQUESTCODE:
                    ContactUtils.getAllContacts(context);
                break;
            }
        } else {
            // 提示用户需要同意权限
            Toast.makeText(this,"您必须同意权限才能获取相应服务",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void showH5(View view){
        ViewGroup ll_root=findViewById(R.id.ll_root);
        // Without ll_root in the layout, the view is never added and the splash image stays
        // visible.
        if(ll_root==null)
            return;
        ll_root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // After 100 ms the splash image iv_bg starts its fade_out animation and is set GONE in the
        // same step.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View iv_bg = findViewById(R.id.iv_bg);
                Log.e("time2",System.currentTimeMillis()+"");
                iv_bg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
                iv_bg.setVisibility(View.GONE);
            }
        },100);
    }
}
