/*
 * Adapts a name, logo and id into a PageGridView.ItemModel. getItemName supplies the item text,
 * and setItemView loads logo into a given ImageView with Glide, using the Context stored at
 * construction.
 */
package com.selbelor.cookbook.Beans;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selbelor.cookbook.widget.pageRlv.PageGridView;

public class MyIconModel implements PageGridView.ItemModel {

    private String name;
    private String logo;
    private String iconId;
    private Context context;

    public MyIconModel(String name, String logo, String iconId, Context context) {
        this.name = name;
        this.logo = logo;
        this.iconId = iconId;
        this.context = context;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getIconId() {
        return iconId == null ? "" : iconId;
    }

    @Override
    public String getItemName() {
        return getName();
    }

    @Override
    public void setItemView(ImageView imageView) {
        // logo is passed to Glide without the empty-string fallback the getters use.
        Glide.with(context).load(logo).into(imageView);
    }
}
