/*
 * Lists city choices by feeding each city's region name to NameListAdapter's one-name-per-row
 * layout; row order follows the given list.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;

import com.dalberio.personalcenter.model.CityInfo;

import java.util.ArrayList;

/**
 * 城市选择适配器
 */
public class CitysAdapter extends NameListAdapter<CityInfo.CitiesBean> {

    public CitysAdapter(ArrayList<CityInfo.CitiesBean> objects, Context context) {
        super(objects, context);
    }

    @Override
    protected String getName(CityInfo.CitiesBean item) {
        return item.getRegionName();
    }
}
