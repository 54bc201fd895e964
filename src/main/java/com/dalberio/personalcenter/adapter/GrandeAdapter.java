/*
 * Lists grade choices from the child entries of GradeInfo groups, showing each entry's name in
 * NameListAdapter's one-name-per-row layout, in list order.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;

import com.dalberio.personalcenter.model.GradeInfo;

import java.util.ArrayList;

/**
 * 年级选择适配器
 */
public class GrandeAdapter extends NameListAdapter<GradeInfo.DataBean.ChildrenBean> {

    public GrandeAdapter(ArrayList<GradeInfo.DataBean.ChildrenBean> objects, Context context) {
        super(objects, context);
    }

    @Override
    protected String getName(GradeInfo.DataBean.ChildrenBean item) {
        return item.getName();
    }
}
