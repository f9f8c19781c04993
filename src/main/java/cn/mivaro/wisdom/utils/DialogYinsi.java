/*
 * A privacy-consent dialog configured through chained setters; onCreate reads their fields once to
 * fill the layout and wire both buttons to the listener, so setters only take effect before the
 * first show.
 */
package cn.mivaro.wisdom.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mivaro.wisdom.R;

/**
 * 隐私政策弹窗: says what the app collects, with an agree and a disagree button (single mode
 * shows only agree).
 */
public class DialogYinsi extends Dialog {
    private String title;
    private boolean isSingle;
    private OnClickBottomListener onClickBottomListener;

    public DialogYinsi(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_yinsi);
        // Neither an outside touch nor back closes it, so the person has to use a button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        View negtive = findViewById(R.id.tv_negtive);
        // Single mode hides the negative view with GONE, so onNegtiveClick cannot come from a
        // click.
        negtive.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        negtive.setOnClickListener(v -> {
            // Without a listener the clicks do nothing, and neither button dismisses the dialog on
            // its own.
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
        findViewById(R.id.tv_positive).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
    }

    public DialogYinsi setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    /**
     * Overloads Dialog.setTitle for a String, and it only stores the text for onCreate.
     */
    public DialogYinsi setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogYinsi setOnClickBottomListener(OnClickBottomListener listener) {
        onClickBottomListener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
