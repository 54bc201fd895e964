/*
 * Binds a list of video entries to RecyclerView rows. Each row is inflated from one layout, and
 * its views are looked up once when the holder is created. On each bind, the entry at that
 * position supplies a cover image, loaded through Picasso, and a title. The adapter keeps the
 * caller's list itself, so later changes to that list show only after the adapter is notified.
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
import com.dalberio.personalcenter.model.VideoInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 视频列表适配器
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * The caller's list, kept by reference; it must not be null, because getItemCount reads its
     * size.
     */
    private ArrayList<VideoInfo.DataBean> videoInfos;//请求数据
    private Context mcontext;

    //构造函数，把数据传入
    public VideoAdapter(Context context, ArrayList<VideoInfo.DataBean> data) {
        this.mInflater = LayoutInflater.from(context);
        this.videoInfos = data;
        this.mcontext = context;
    }

    @Override
    public int getItemCount() {
        return videoInfos.size();
    }

    //创建ViewHolder，返回每一项的布局
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the root's layout params are resolved.
        View view = mInflater.inflate(R.layout.fragment_changge_version_info_itmes, parent,
                false);
        ViewHolder holder = new ViewHolder(view);
        // The views are found once here and cached on the holder, so binding while scrolling needs
        // no findViewById calls.
        holder.image_publish = view.findViewById(R.id.image_publish);
        holder.subject = view.findViewById(R.id.subject);
        holder.publish = view.findViewById(R.id.tv_publish);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cover is loaded only for a non-null, non-empty URL. Otherwise the ImageView of a
        // reused holder is cleared.
        if (videoInfos.get(position).getVideoCover() != null && !videoInfos.get(position).getVideoCover().isEmpty()) {
            Picasso.with(mcontext).load(videoInfos.get(position).getVideoCover()).into(holder.image_publish);
        } else {
            Picasso.with(mcontext).cancelRequest(holder.image_publish);
            holder.image_publish.setImageDrawable(null);
        }
        // The title is set on every bind, because a reused holder still shows the text of the row
        // it last showed.
        holder.subject.setText(videoInfos.get(position).getVideoName());

    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are filled by onCreateViewHolder, not by the constructor, so a holder built
         * elsewhere has them null.
         */
        ImageView image_publish;
        TextView subject;
        TextView publish;

        public ViewHolder(View view) {
            super(view);
        }
    }


}
