/*
 * Binds DefautPublishInfo entries to a RecyclerView, one row per entry, showing its subject and
 * its press in the fragment_changge_version_info_itmes2 layout. onCreateViewHolder looks the views
 * up once and stores them on the holder, and onBindViewHolder only sets the two texts;
 * image_publish is found but not given an image here.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.model.DefautPublishInfo;

import java.util.ArrayList;

/**
 * 自定义 Adapter
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<DefautPublishInfo.DataBean> defautPublishInfo;

    /**
     * Keeps the caller's list by reference; getItemCount reads its size on each call.
     */
    public GalleryAdapter(Context context, ArrayList<DefautPublishInfo.DataBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        defautPublishInfo = mDatas;
    }

    @Override
    public int getItemCount() {
        return defautPublishInfo.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = mInflater.inflate(R.layout.fragment_changge_version_info_itmes2,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.image_publish = view.findViewById(R.id.image_publish);
        viewHolder.subject = view.findViewById(R.id.subject);
        viewHolder.publish = view.findViewById(R.id.tv_publish);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        viewHolder.subject.setText(defautPublishInfo.get(i).getSubject());
        viewHolder.publish.setText(defautPublishInfo.get(i).getPress());

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image_publish;
        TextView subject, publish;

        /**
         * The constructor finds no views; onCreateViewHolder fills the fields right after creating
         * the holder, so a holder built any other way has null fields.
         */
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

}
