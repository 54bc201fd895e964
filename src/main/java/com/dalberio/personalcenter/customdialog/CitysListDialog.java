/*
 * Shows a dialog listing the cities of the province saved by an earlier pick, fetched through
 * HttpManager and delivered to this dialog's Handler. Picking a row saves that city's region id
 * under CITYS, passes the list and index to the callback with level 2, and closes the dialog. The
 * list view's adapter and the handler share one ArrayList that the handler refills, so new rows
 * appear after notifyDataSetChanged.
 */
package com.dalberio.personalcenter.customdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.CitysAdapter;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.CityInfo;
import com.mylhyl.circledialog.BaseCircleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择弹框
 *
 **/
@SuppressLint("ValidFragment")
public class CitysListDialog extends BaseCircleDialog implements AdapterView.OnItemClickListener {
    private ListView listView;
    private CitysAdapter listadapter;
    private DialogCallBack.CitysCallBack mCallBack;//回调设置数据
    private ImageView cance;

    /**
     * The same list object is handed to CitysAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing it.
     */
    private ArrayList<CityInfo.CitiesBean> data = new ArrayList<>();
    private Context context;

    /**
     * Only getInstance sets mCallBack; a dialog recreated without it closes in onCreate.
     */
    public CitysListDialog() {
        this.context = getActivity();
    }

    public CitysListDialog(DialogCallBack.CitysCallBack mCallBack) {
        this.mCallBack = mCallBack;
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
     * Use this factory rather than the constructors: it sets the callback and the look (radius 30,
     * half width, centered, white). The back key cancels the dialog, but outside touches do not.
     */
    public static CitysListDialog getInstance(DialogCallBack.CitysCallBack mCallBack) {
        CitysListDialog dialogFragment = new CitysListDialog(mCallBack);
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(false);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.5f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);
        return dialogFragment;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup container) {
        return inflater.inflate(R.layout.custom_adilog_cityslist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist only after createView has inflated the layout, so they are looked up
        // here.
        listView = getView().findViewById(R.id.listadapter);
        cance = getView().findViewById(R.id.cancel);
        // The province id saved by the previous pick. If it is missing or not a number, parseLong
        // throws, no request is sent, and the list stays empty.
        String provinces = SaveParam.getInstance().getsaveCityParam(getActivity(), SaveParam.PROVINCES);
        listadapter = new CitysAdapter(data, getActivity());
        listView.setAdapter(listadapter);
        listView.setOnItemClickListener(this);
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        try {
            long provinceId = Long.parseLong(provinces);
            HttpManager.getInstance().cityinfo(getActivity(), provinceId, handler);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // The region id is stored as text, for example 110100 as "110100"; CountryDialog later
        // reads it back under CITYS to fetch the counties.
        SaveParam.getInstance().saveCityParam(getActivity(), SaveParam.CITYS, data.get(index).getRegionId() + "");
        Log.e("test", "CITYS" + data.get(index).getRegionId());
        // 2 is the level for this step; CountryDialog passes 3 and GradeListDialog passes 5.
        mCallBack.province1OnItemClick(data, index, 2);
        dismiss();
    }

    /**
     * Only HttpCode.CITYS is handled; other what codes are ignored. msg.obj must be a List of
     * CitiesBean for the unchecked cast to hold.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpCode.CITYS:
                    data.clear();
                    data.addAll((List<CityInfo.CitiesBean>) msg.obj);
                    if (data == null) {
                        dismiss();//取消弹框
                    }
                    listadapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
