/*
 * Lists schools by name and narrows the list as the user types, through a Filter. The first filter
 * run copies the current list into mDatas, which then stays the full set that every later query
 * searches. objects holds whatever the last run produced and is what getCount, getItem and getView
 * read. Each result is also sent to the Handler given to the constructor before the list is
 * redrawn, so the owner receives the filtered list too.
 */
package com.dalberio.personalcenter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.model.SchoolInfo;

import java.util.ArrayList;

/**
 * 学校选择适配器
 */
public class SchoolAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<SchoolInfo.DataBean> objects;
    /**
     * Gets a message carrying the filtered list after every filter run, so it must be non-null by
     * the time filtering is used.
     */
    Handler handler = null;

    public SchoolAdapter(ArrayList<SchoolInfo.DataBean> objects, Context context, Handler handler) {
        this.objects = objects;
        this.context = context;
        this.handler = handler;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProvincesAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.custom_adilog_school_list_items, null);
            holder = new ProvincesAdapter.ViewHolder();
            holder.nameText = convertView.findViewById(R.id.list_school_items);
            convertView.setTag(holder);
        } else {
            holder = (ProvincesAdapter.ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(objects.get(position).getSchoolName());
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
    }


    /**
     * Full unfiltered copy of the schools, made lazily on the first filter run and never
     * refreshed, so later changes to objects are not searched.
     */
    private ArrayList<SchoolInfo.DataBean> mDatas;
    /**
     * Guards the copies of mDatas, because performFiltering runs on a worker thread while
     * publishResults runs on the UI thread.
     */
    private final Object mLock = new Object();
    private ArrayFilter mFilter;

    @Override
    public Filter getFilter() {
        // Created once on first request, so repeated calls return the same filter.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mDatas == null) {
                synchronized (mLock) {
                    mDatas = new ArrayList<SchoolInfo.DataBean>(objects);
                }
            }

            // A null or empty query yields a copy of the full list, undoing any earlier narrowing.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<SchoolInfo.DataBean> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mDatas);
                }

                results.values = list;
                results.count = list.size();
            } else {
                // Query and names are both lowercased. For example, "qing" matches "Beijing
                // Qinghua" through indexOf even though it is not a prefix of the whole name.
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<SchoolInfo.DataBean> values;
                synchronized (mLock) {
                    values = new ArrayList<>(mDatas);
                }
                final int count = values.size();
                final ArrayList<SchoolInfo.DataBean> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final SchoolInfo.DataBean value = values.get(i);
                    final String valueText = value.getSchoolName().toString().toLowerCase();
                    // First match against the whole, non-splitted value
                    if (valueText.startsWith(prefixString) || valueText.indexOf(prefixString.toString()) != -1) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;
                        // Start at index 0, in case valueText starts with
                        // space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Runs on the UI thread. objects is swapped for the result, and the same list is sent
            // in the message, so the handler and the adapter share one list.
            objects = (ArrayList<SchoolInfo.DataBean>) results.values;
            Message message = Message.obtain();
            message.what = 29;
            message.obj = objects;
            handler.sendMessage(message);
            // An empty result invalidates the adapter rather than just refreshing it.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
