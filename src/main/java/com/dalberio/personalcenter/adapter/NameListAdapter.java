/*
 * Base adapter for the selection lists: it holds the items and a context, inflates one layout per
 * row and asks the subclass, through getName, which text to show for each item.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberio.personalcenter.R;

import java.util.ArrayList;

/**
 * 选择列表适配器:每项一行名称
 */
public abstract class NameListAdapter<T> extends BaseAdapter {
    private Context context;
    private ArrayList<T> objects;

    public NameListAdapter(ArrayList<T> objects, Context context) {
        this.objects = objects;
        this.context = context;
    }

    /** 该项显示的名称 */
    protected abstract String getName(T item);

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows share ProvincesAdapter's ViewHolder: a new row is inflated and its holder stored as
        // the view tag once, and recycled rows reuse that tag instead of calling findViewById
        // again.
        ProvincesAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.custom_adilog_school_list_items, null);
            holder = new ProvincesAdapter.ViewHolder();
            holder.nameText = convertView.findViewById(R.id.list_school_items);
            convertView.setTag(holder);
        } else {
            holder = (ProvincesAdapter.ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(getName(objects.get(position)));
        return convertView;
    }
}
