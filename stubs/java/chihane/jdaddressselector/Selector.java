// Stands in for JDAddressSelector (JDSelector fork) chihane.jdaddressselector.Selector: walks the levels through the DataProvider
package chihane.jdaddressselector;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Context context;
    private final int deep;
    private final LinearLayout view;
    private final LinearLayout tabs;
    private final ListView list;
    private final ArrayList<ISelectAble> selected = new ArrayList<>();
    private List<ISelectAble> items = new ArrayList<>();
    private int level;
    private DataProvider dataProvider;
    private SelectedListener selectedListener;

    public Selector(Context context, int deep) {
        this.context = context;
        this.deep = deep;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(context);
        view.addView(tabs);
        list = new ListView(context);
        list.setOnItemClickListener((parent, item, position, id) -> select(items.get(position)));
        view.addView(list, new LinearLayout.LayoutParams(-1, (int) (300 * context.getResources().getDisplayMetrics().density)));
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        load(0);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public View getView() {
        return view;
    }

    private void load(final int deep) {
        level = deep;
        while (selected.size() > deep) selected.remove(selected.size() - 1);
        showTabs();
        items = new ArrayList<>();
        showItems();
        dataProvider.provideData(deep, deep == 0 ? 0 : (int) selected.get(deep - 1).getId(), data -> {
            if (level != deep) return;
            if (data == null || data.isEmpty()) {
                if (deep > 0) finish();
                return;
            }
            items = data;
            showItems();
        });
    }

    private void select(ISelectAble item) {
        selected.add(item);
        if (level + 1 < deep) load(level + 1);
        else finish();
    }

    private void finish() {
        showTabs();
        if (selectedListener != null) selectedListener.onAddressSelected(new ArrayList<>(selected));
    }

    private void showItems() {
        List<String> names = new ArrayList<>();
        for (ISelectAble item : items) names.add(item.getName());
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
    }

    private void showTabs() {
        tabs.removeAllViews();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i <= selected.size() && i < deep; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(i < selected.size() ? selected.get(i).getName() : "请选择");
            tab.setTextColor(i == level ? 0xffe4393c : Color.BLACK);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> load(index));
            tabs.addView(tab);
        }
    }
}
