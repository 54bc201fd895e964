/*
 * Lists version choices, showing each entry's press name in NameListAdapter's one-name-per-row
 * layout, in the order of the list passed in.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;

import com.dalberio.personalcenter.model.VersionInfo;

import java.util.ArrayList;

/**
 * 教材版本选择适配器
 */
public class VersionAdapter extends NameListAdapter<VersionInfo.DataBean> {

    public VersionAdapter(ArrayList<VersionInfo.DataBean> objects, Context context) {
        super(objects, context);
    }

    @Override
    protected String getName(VersionInfo.DataBean item) {
        return item.getPressName();
    }
}
