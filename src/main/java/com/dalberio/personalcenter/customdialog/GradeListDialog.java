/*
 * Shows a dialog listing grades fetched through HttpManager, with no saved id needed for the
 * request. Picking a row saves the grade's id under CHILDSGRADENS with the login parameters,
 * passes the list and index to the callback with level 5, and closes the dialog. The list view's
 * adapter and the handler share one ArrayList that is refilled in place before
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
import com.dalberio.personalcenter.adapter.GrandeAdapter;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.GradeInfo;
import com.mylhyl.circledialog.BaseCircleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级选择弹框
 *
 **/
@SuppressLint("ValidFragment")
public class GradeListDialog extends BaseCircleDialog implements AdapterView.OnItemClickListener {
    private ListView listView;
    private GrandeAdapter listadapter;
    private DialogCallBack.GradeCallBack mCallBack;//回调设置数据
    private ImageView cance;
    /**
     * Package-private and shared with GrandeAdapter; the handler clears and refills this same
     * object.
     */
    ArrayList<GradeInfo.DataBean.ChildrenBean> data = new ArrayList<>();

    public GradeListDialog(DialogCallBack.GradeCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public GradeListDialog() {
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
     * Use this factory so the callback is set; the back key and outside touches both close the
     * dialog.
     */
    public static GradeListDialog getInstance(DialogCallBack.GradeCallBack mCallBack) {
        GradeListDialog dialogFragment = new GradeListDialog(mCallBack);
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
        return inflater.inflate(R.layout.custom_adilog_gradelist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = getView().findViewById(R.id.listadapter);
        cance = getView().findViewById(R.id.cancel);
        listadapter = new GrandeAdapter(data, getActivity());
        listView.setAdapter(listadapter);
        listView.setOnItemClickListener(this);
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The request takes no saved id, so it is sent each time the dialog's view is created.
        HttpManager.getInstance().getgrade(getActivity(), handler);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

        // The grade's own id, not a region id, is stored, and it goes through saveLoginParam
        // rather than saveCityParam.
        SaveParam.getInstance().saveLoginParam(getActivity(), SaveParam.CHILDSGRADENS, data.get(index).getId() + "");
        mCallBack.province3OnItemClick(data, index, 5);
        dismiss();
    }

    /**
     * Only HttpCode.GRADER is handled. msg.obj must be a List of ChildrenBean, and the old rows
     * are dropped before the new ones are shown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpCode.GRADER:
                    data.clear();
                    data.addAll((List<GradeInfo.DataBean.ChildrenBean>) msg.obj);
                    listadapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
