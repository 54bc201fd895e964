/*
 * Fills a grid of publisher entries from a list of DefautPublishInfo.DataBean, each cell showing
 * the subject, the press and an icon. getView reuses a cell through a ViewHolder kept in the
 * view's tag, then picks the icon: position 2 takes a fixed one from imageid, and every other
 * position matches the subject text against keywords to choose from imageids. getItem and
 * getItemId both return the position itself.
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

public class GridAdapter extends BaseAdapter {

    private ArrayList<DefautPublishInfo.DataBean> defautPublishInfo;
    private Context context;

    /**
     * Indexed directly by position, but getView reads it only at position 2, so only its third
     * entry is shown.
     */
    private int[] imageid = {R.mipmap.xiaoxueyuwen, R.mipmap.xiaoxueshuxue, R.mipmap.xiaoxueyinyu};
    /**
     * Ten icons in the same order as the keyword checks in getView, which pick indexes 0 to 8.
     */
    private int[] imageids = {R.mipmap.gaozhongyuwen, R.mipmap.gaozhongshuxue, R.mipmap.gaozhongyinyu,
            R.mipmap.gaozhongwuli, R.mipmap.gaozhonghuaxue, R.mipmap.gaozhongshengwu, R.mipmap.gaozhongzhengzhi,
            R.mipmap.gaozhonglishi, R.mipmap.gaozhongdili, R.mipmap.gaozhongkexue};

    public GridAdapter(ArrayList<DefautPublishInfo.DataBean> defautPublishInfo, Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call, but on reuse it is replaced by the one stored in
        // the tag, so the views are looked up only when a cell is first inflated.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.fragment_changge_version_info_itmes3, null);

            viewHolder.image_publish = convertView.findViewById(R.id.image_publish);
            viewHolder.subject = convertView.findViewById(R.id.subject);
            viewHolder.publish = convertView.findViewById(R.id.tv_publish);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 2 ignores the subject. For example, a third entry whose subject contains "物理"
        // still gets imageid[2], not imageids[3].
        if (position == 2) {
            viewHolder.image_publish.setBackgroundResource(imageid[position]);
        } else {
            // Checks run in this order and the first keyword found wins. A subject with no listed
            // keyword gets no icon, so a recycled view's old background is cleared.
            if (defautPublishInfo.get(position).getSubject().contains("语文")) {
                viewHolder.image_publish.setBackgroundResource(imageids[0]);
            } else if (defautPublishInfo.get(position).getSubject().contains("数学")) {
                viewHolder.image_publish.setBackgroundResource(imageids[1]);
            } else if (defautPublishInfo.get(position).getSubject().contains("英语")) {
                viewHolder.image_publish.setBackgroundResource(imageids[2]);
            } else if (defautPublishInfo.get(position).getSubject().contains("物理")) {
                viewHolder.image_publish.setBackgroundResource(imageids[3]);
            } else if (defautPublishInfo.get(position).getSubject().contains("化学")) {
                viewHolder.image_publish.setBackgroundResource(imageids[4]);
            } else if (defautPublishInfo.get(position).getSubject().contains("生物")) {
                viewHolder.image_publish.setBackgroundResource(imageids[5]);
            } else if (defautPublishInfo.get(position).getSubject().contains("政治")) {
                viewHolder.image_publish.setBackgroundResource(imageids[6]);
            } else if (defautPublishInfo.get(position).getSubject().contains("历史")) {
                viewHolder.image_publish.setBackgroundResource(imageids[7]);
            } else if (defautPublishInfo.get(position).getSubject().contains("地理")) {
                viewHolder.image_publish.setBackgroundResource(imageids[8]);
            } else {
                viewHolder.image_publish.setBackgroundResource(0);
            }
        }

        // Both texts are set on every call after the icon, so a reused cell shows the current
        // entry's subject and press.
        viewHolder.subject.setText(defautPublishInfo.get(position).getSubject());
        viewHolder.publish.setText(defautPublishInfo.get(position).getPress());
        return convertView;

    }

    static class ViewHolder {
        ImageView image_publish;
        TextView subject, publish;
    }

}
