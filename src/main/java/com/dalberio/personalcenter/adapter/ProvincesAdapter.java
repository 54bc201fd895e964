/*
 * Lists province choices by region name through NameListAdapter, and declares the ViewHolder that
 * NameListAdapter uses for every list's rows.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalberio.personalcenter.model.ProvinceInfo;

import java.util.ArrayList;

/**
 * 省份选择适配器
 */
public class ProvincesAdapter extends NameListAdapter<ProvinceInfo.ProvincesBean> {

    public ProvincesAdapter(ArrayList<ProvinceInfo.ProvincesBean> objects, Context context) {
        super(objects, context);
    }

    @Override
    protected String getName(ProvinceInfo.ProvincesBean item) {
        return item.getRegionName();
    }

    /**
     * Changing this holder affects all NameListAdapter subclasses, not only provinces.
     */
    static class ViewHolder {
        TextView nameText;
    }
}
