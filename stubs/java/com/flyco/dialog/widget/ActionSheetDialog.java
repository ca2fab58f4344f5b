// Stands in for FlycoDialog's com.flyco.dialog.widget.ActionSheetDialog: a bottom sheet of items with a cancel button
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
    private final String[] mItems;
    private String mTitle = "提示";
    private boolean mTitleShow = true;
    private float mTitleSize = 14.5f;
    private float mItemSize = 17.5f;
    private int mItemColor = 0xff44a2ff;
    private String mCancelText = "取消";
    private int mCancelColor = 0xff44a2ff;
    private OnOperItemClickL mListener;

    /**
     * The animateView argument is ignored in this stub; FlycoDialog's ActionSheetDialog passes it
     * on to BottomBaseDialog as the view to animate while the sheet shows and hides.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        mItems = items;
    }

    public ActionSheetDialog title(String title) {
        mTitle = title;
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        mTitleShow = show;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float size) {
        mTitleSize = size;
        return this;
    }

    public ActionSheetDialog itemTextSize(float size) {
        mItemSize = size;
        return this;
    }

    public ActionSheetDialog itemTextColor(int color) {
        mItemColor = color;
        return this;
    }

    public ActionSheetDialog cancelText(String text) {
        mCancelText = text;
        return this;
    }

    public ActionSheetDialog cancelText(int color) {
        mCancelColor = color;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView() {
        float dp = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * dp);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        LinearLayout box = new LinearLayout(mContext);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackground(card(dp));
        if (mTitleShow) box.addView(text(mTitle, 0xff8f8f8f, mTitleSize, pad));
        ListView list = new ListView(mContext);
        list.setAdapter(new ArrayAdapter<String>(mContext, 0, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return text(getItem(position), mItemColor, mItemSize, pad);
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) mListener.onOperItemClick(parent, view, position, id);
        });
        box.addView(list);
        root.addView(box);
        TextView cancel = text(mCancelText, mCancelColor, mItemSize, pad);
        cancel.setBackground(card(dp));
        cancel.setOnClickListener(v -> dismiss());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = pad;
        root.addView(cancel, lp);
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }

    private GradientDrawable card(float dp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(5 * dp);
        return bg;
    }

    private TextView text(String text, int color, float sizeSp, int pad) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
