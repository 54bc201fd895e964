/*
 * Lists county choices, showing each entry's region name in NameListAdapter's one-name-per-row
 * layout, in the order of the list passed in.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;

import com.dalberio.personalcenter.model.CountyInfo;

import java.util.ArrayList;

/**
 * 区县选择适配器
 */
public class CountryAdapter extends NameListAdapter<CountyInfo.CountiesBean> {

    public CountryAdapter(ArrayList<CountyInfo.CountiesBean> objects, Context context) {
        super(objects, context);
    }

    @Override
    protected String getName(CountyInfo.CountiesBean item) {
        return item.getRegionName();
    }
}
