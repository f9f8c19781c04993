// Stand-in for mPaaS's map screen (a map renderer, not served by any registry): shows the name,
// address and coordinates it is given.
package com.alipay.mobile.h5plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class H5MapActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        text.setText(intent.getStringExtra("name") + "\n" + intent.getStringExtra("address") + "\n"
                + intent.getDoubleExtra("latitude", 0) + ", " + intent.getDoubleExtra("longitude", 0));
        setContentView(text);
    }
}
