package com.dalberio.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.model.ProvinceInfo;

import java.util.ArrayList;

/**
 * 省份选择适配器
 */
public class ProvincesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ProvinceInfo.ProvincesBean> objects;

    public ProvincesAdapter(ArrayList<ProvinceInfo.ProvincesBean> objects, Context context) {
        this.objects = objects;
        this.context = context;
    }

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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.custom_adilog_school_list_items, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.list_school_items);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(objects.get(position).getRegionName());
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
    }
}
