/*
 * Fills a grid of DefautPublishInfo entries in which each cell shows only the press name and an
 * icon chosen by position alone, with no keyword match on the subject. getView inflates
 * fragment_changge_version_info_itmes4 once per cell and reuses it through a ViewHolder kept in
 * the view's tag.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.model.DefautPublishInfo;

import java.util.ArrayList;

public class MianGridAdapter extends BaseAdapter {

    private ArrayList<DefautPublishInfo.DataBean> defautPublishInfo;
    private Context context;

    private int[] imageid = {R.mipmap.xiaoxueyuwen, R.mipmap.xiaoxueshuxue, R.mipmap.xiaoxueyinyu};
    private int[] imageids = {R.mipmap.gaozhongyuwen, R.mipmap.gaozhongshuxue, R.mipmap.gaozhongyinyu,
            R.mipmap.gaozhongwuli, R.mipmap.gaozhonghuaxue, R.mipmap.gaozhongshengwu, R.mipmap.gaozhongzhengzhi,
            R.mipmap.gaozhonglishi, R.mipmap.gaozhongdili, R.mipmap.gaozhongkexue};

    public MianGridAdapter(ArrayList<DefautPublishInfo.DataBean> defautPublishInfo, Context context) {
        this.defautPublishInfo = defautPublishInfo;
        this.context = context;
    }

    @Override
    public int getCount() {
        return defautPublishInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the tagged holder when a view is reused, so the lookups run only on first
        // inflation.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.fragment_changge_version_info_itmes4, null);

            viewHolder.image_publish = convertView.findViewById(R.id.image_publish);
            viewHolder.publish = convertView.findViewById(R.id.tv_publish);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 2 takes imageid[2]; every other position maps by index, e.g. position 3 takes
        // imageids[3] and position 12 takes imageids[2].
        if (position == 2) {
            viewHolder.image_publish.setBackgroundResource(imageid[position]);
        } else {
            // imageids has 10 entries, so positions 10 and later start over from its first.
            viewHolder.image_publish.setBackgroundResource(imageids[position % imageids.length]);
        }

        // Only the press is bound; the subject text is not shown in this layout.
        viewHolder.publish.setText(defautPublishInfo.get(position).getPress());
        return convertView;

    }

    static class ViewHolder {
        ImageView image_publish;
        TextView publish;
    }

}
