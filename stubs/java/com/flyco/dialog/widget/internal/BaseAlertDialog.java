// Stands in for FlycoDialog's com.flyco.dialog.widget.internal.BaseAlertDialog: title, content and a row of buttons
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

@SuppressWarnings("unchecked")
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected int mTextGravity = Gravity.CENTER;
    protected boolean mButtonsFill = true;
    private String mTitle;
    private int mTitleColor = Color.BLACK;
    private String mContent;
    private int mContentColor = 0xff383838;
    private String[] mBtnTexts = {"取消", "确定"};
    private int[] mBtnColors = {0xff8a8a8a};
    private float[] mBtnSizes = {15};
    private OnBtnClickL[] mListeners = {};

    public BaseAlertDialog(Context context) {
        super(context);
    }

    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    public T titleTextColor(int color) {
        mTitleColor = color;
        return (T) this;
    }

    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    public T contentTextColor(int color) {
        mContentColor = color;
        return (T) this;
    }

    /**
     * Any number of texts is accepted here, with no check; FlycoDialog accepts one to three and
     * throws IllegalStateException outside that range.
     */
    public T btnText(String... texts) {
        mBtnTexts = texts;
        return (T) this;
    }

    public T btnTextColor(int... colors) {
        mBtnColors = colors;
        return (T) this;
    }

    public T btnTextSize(float... sizes) {
        mBtnSizes = sizes;
        return (T) this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners;
    }

    @Override
    public View onCreateView() {
        float dp = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * dp);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(5 * dp);
        root.setBackground(bg);
        if (mTitle != null) {
            TextView title = text(mTitle, mTitleColor, 18, mTextGravity);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(pad, pad, pad, 0);
            root.addView(title);
        }
        TextView content = text(mContent, mContentColor, 16, mTextGravity);
        content.setPadding(pad, pad, pad, pad);
        root.addView(content);
        View line = new View(mContext);
        line.setBackgroundColor(0xffdcdcdc);
        root.addView(line, new LinearLayout.LayoutParams(-1, Math.max(1, (int) dp)));
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.END);
        for (int i = 0; i < mBtnTexts.length; i++) {
            final int index = i;
            TextView button = text(mBtnTexts[i], mBtnColors[Math.min(i, mBtnColors.length - 1)],
                    mBtnSizes[Math.min(i, mBtnSizes.length - 1)], Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(v -> {
                if (index < mListeners.length && mListeners[index] != null) mListeners[index].onBtnClick();
                else dismiss();
            });
            buttons.addView(button, mButtonsFill ? new LinearLayout.LayoutParams(0, -2, 1) : new LinearLayout.LayoutParams(-2, -2));
        }
        root.addView(buttons);
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }

    private TextView text(String text, int color, float sizeSp, int gravity) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(gravity);
        return view;
    }
}
