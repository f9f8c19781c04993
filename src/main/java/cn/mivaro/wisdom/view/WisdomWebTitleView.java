/*
 * A title bar that inflates its own layout into itself, shows a title and passes back taps to a
 * single listener.
 */
package cn.mivaro.wisdom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mivaro.wisdom.R;

/**
 * 网页标题栏: a back control and the page title.
 */
public class WisdomWebTitleView extends LinearLayout {
    private final TextView tvTitle;
    private TitleViewListener titleViewListener;

    public WisdomWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the inflated views become children of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_web_title, this, true);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(v -> {
            // Taps made before a listener is set are dropped.
            if (titleViewListener != null) {
                titleViewListener.backClick();
            }
        });
    }

    public void setTitleViewListener(TitleViewListener listener) {
        titleViewListener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden bar takes no space.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface TitleViewListener {
        void backClick();
    }
}
