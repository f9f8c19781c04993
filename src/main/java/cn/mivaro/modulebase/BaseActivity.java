/*
 * Base activity that, on each onCreate, records itself as MyApplication's current activity, so
 * code reading it later gets this activity.
 */
package cn.mivaro.modulebase;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取全局的app上下文，提前设置自己为当前的对象，这样获取的上下文就不是application的上下文而是当前的activity上下文
        MyApplication.getAppContext().setCurrentActivity(this);

    }

}
