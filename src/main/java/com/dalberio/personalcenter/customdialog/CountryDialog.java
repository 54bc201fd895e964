/*
 * Shows a dialog listing the counties of the city saved by CitysListDialog, fetched through
 * HttpManager and delivered to this dialog's Handler. Picking a row saves the county's region id
 * under COUNTRY, passes the list and index to the callback with level 3, and closes the dialog.
 * The list view's adapter and the handler share one ArrayList that is refilled in place before
 * notifyDataSetChanged.
 */
package com.dalberio.personalcenter.customdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.CountryAdapter;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.CountyInfo;
import com.mylhyl.circledialog.BaseCircleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 区县选择弹框
 *
 **/
@SuppressLint("ValidFragment")
public class CountryDialog extends BaseCircleDialog implements AdapterView.OnItemClickListener {
    private ListView listView;
    private CountryAdapter listadapter;
    private DialogCallBack.CountryCallBack mCallBack;//回调设置数据
    private ImageView cance;//取消事件
    /**
     * Handed to CountryAdapter and refilled in place by the handler, so the adapter and this
     * dialog see the same rows.
     */
    private ArrayList<CountyInfo.CountiesBean> data = new ArrayList<>();

    public CountryDialog(DialogCallBack.CountryCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public CountryDialog() {
    }

    // Android recreates a shown dialog (after a rotation, say) through the empty constructor,
    // without the callback that getInstance gave it: that one closes, to be opened again.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallBack == null) {
            dismiss();
        }
    }

    /**
     * Use this factory so the callback is set; unlike the city dialog, touching outside this one
     * also closes it.
     */
    public static CountryDialog getInstance(DialogCallBack.CountryCallBack mCallBack) {
        CountryDialog dialogFragment = new CountryDialog(mCallBack);
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(true);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.5f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);
        return dialogFragment;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup container) {
        return inflater.inflate(R.layout.custom_adilog_countrylist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = getView().findViewById(R.id.listadapter);
        cance = getView().findViewById(R.id.cancel);
        // The city id saved by CitysListDialog. It is parsed as an int, so a missing value, text,
        // or an id beyond int range skips the request and leaves the list empty.
        String citys = SaveParam.getInstance().getsaveCityParam(getActivity(), SaveParam.CITYS);
        listadapter = new CountryAdapter(data, getActivity());
        listView.setAdapter(listadapter);
        listView.setOnItemClickListener(this);
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        try {
            int cityId = Integer.parseInt(citys);
            HttpManager.getInstance().countyinfo(getActivity(), cityId, handler);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // The county's region id is saved as text under COUNTRY before the callback runs, so a
        // listener can already read it.
        SaveParam.getInstance().saveCityParam(getActivity(), SaveParam.COUNTRY, data.get(index).getRegionId() + "");
        // 3 is the level for this step, after 2 for the city pick.
        mCallBack.province2OnItemClick(data, index, 3);
        dismiss();
    }

    /**
     * Only HttpCode.COUNTRY is handled. msg.obj must be a List of CountiesBean; the old rows are
     * cleared before the new ones are added.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpCode.COUNTRY:
                    data.clear();
                    data.addAll((List<CountyInfo.CountiesBean>) msg.obj);
                    if (data == null) {
                        dismiss();//取消弹框
                    }
                    listadapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
