/*
 * Lays out items as pages of a ViewPager, each page built on demand from weighted rows of five
 * cells, with a strip of dot views below that marks the current page. Nothing shows until setDatas
 * runs: it keeps the list, sizes the pager, gives it a new adapter for the page count and rebuilds
 * the dots. The adapter and cell() read that same list when a page is instantiated. Each cell's
 * click goes through the listener field as it stands at tap time.
 */
package com.selbelor.cookbook.widget.pageRlv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon-and-title cells, five to a row and two rows to a page, in pages swiped sideways with a
 * row of dots under them when there is more than one page. A tapped cell reports its index in
 * the data list.
 */
public class PageGridView<T extends PageGridView.ItemModel> extends LinearLayout {
    private static final int COLUMNS = 5;
    private static final int ROWS = 2;
    /**
     * Ten items a page, so page p starts at index p * 10.
     */
    private static final int PAGE_SIZE = COLUMNS * ROWS;

    /** What a cell shows of an item: its title, and its icon loaded into the cell's image. */
    public interface ItemModel {
        String getItemName();

        void setItemView(ImageView imageView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Screen density, read once in the constructor; dp() scales every size by it.
     */
    private final float density;
    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Shared by the adapter and cell(). The page count is fixed from its size when setDatas runs,
     * but cells read it only when their page is built.
     */
    private List<T> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = context.getResources().getDisplayMetrics().density;
        pager = new ViewPager(context);
        // Zero height until setDatas sets it from the item count.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot on the page that was swiped to.
                selectDot(position);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setDatas(List datas) {
        this.datas = datas;
        int size = datas.size();
        // Ceiling division: 23 items give (23 + 9) / 10 = 3 pages, and 0 items give 0 pages.
        int pages = (size + PAGE_SIZE - 1) / PAGE_SIZE;
        // Sizes the pager to the rows actually used, 80 dp each: more than five items need two
        // rows, 1 to 5 need one, and none collapse the pager to 0.
        pager.getLayoutParams().height = (size > COLUMNS ? ROWS : size > 0 ? 1 : 0) * dp(80);
        pager.setAdapter(new PagesAdapter(pages));
        dots.removeAllViews();
        // A single page shows no dots.
        dots.setVisibility(pages > 1 ? VISIBLE : GONE);
        int dot = dp(6);
        for (int i = 0; i < pages; i++) {
            View v = new View(getContext());
            LayoutParams lp = new LayoutParams(dot, dot);
            // Half a dot of margin on each side leaves one dot width between neighbouring dots.
            lp.setMargins(dot / 2, dot, dot / 2, dot);
            dots.addView(v, lp);
        }
        selectDot(0);
        // Changing the height field of the layout params does not request a layout by itself.
        requestLayout();
    }

    public void setData(List<T> data) {
        setDatas(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 80 dp at density 1.5 gives 120.5, which the cast turns into
        // 120.
        return (int) (value * density + 0.5f);
    }

    private void selectDot(int page) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == page ? Color.parseColor("#C9AE68") : Color.parseColor("#DDDDDD"));
            dots.getChildAt(i).setBackground(circle);
        }
    }

    /**
     * index is the position in the whole list, so the fourth cell of the third page reports 23,
     * not 3.
     */
    private View cell(final int index) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(icon, new LayoutParams(dp(40), dp(40)));
        TextView title = new TextView(getContext());
        title.setTextSize(12);
        title.setTextColor(Color.parseColor("#333333"));
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(0, dp(6), 0, 0);
        cell.addView(title);
        T item = datas.get(index);
        title.setText(item.getItemName());
        item.setItemView(icon);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set after setDatas still takes effect, because the field is read at
                // tap time.
                if (onItemClickListener != null) onItemClickListener.onItemClick(index);
            }
        });
        return cell;
    }

    private class PagesAdapter extends PagerAdapter {
        private final int pages;

        PagesAdapter(int pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(VERTICAL);
            int start = position * PAGE_SIZE;
            // The loop stops at a row that would start past the end, so a partly filled last page
            // has no empty second row; with 23 items, the third page gets one row.
            for (int r = 0; r < ROWS && start + r * COLUMNS < datas.size(); r++) {
                LinearLayout row = new LinearLayout(getContext());
                for (int c = 0; c < COLUMNS; c++) {
                    int index = start + r * COLUMNS + c;
                    // Blank views fill the rest of a short row, so every cell keeps a fifth of the
                    // width.
                    View v = index < datas.size() ? cell(index) : new View(getContext());
                    row.addView(v, new LayoutParams(0, dp(80), 1));
                }
                page.addView(row);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
