/*
 * Lets the user pick a province from a list fetched over the network. onActivityCreated builds the
 * adapter over data and then asks HttpManager.provices for the list. The reply comes back to
 * handler as a PROVICES message, which refills data in place and refreshes the adapter. A row tap
 * clears the stored city values, stores the chosen region id under PROVINCES, passes the list, the
 * position and level 1 to the callback, and closes.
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
import com.dalberio.personalcenter.adapter.ProvincesAdapter;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.ProvinceInfo;
import com.mylhyl.circledialog.BaseCircleDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ProvinceListDialog extends BaseCircleDialog implements AdapterView.OnItemClickListener {
    /**
     * Null when the framework rebuilt the dialog through the empty constructor. onCreate then
     * dismisses the dialog, so onItemClick is not reached with it null.
     */
    private DialogCallBack.ProvincesCallBack mCallBack;
    private ListView listView;
    private ProvincesAdapter listadapter;
    private ImageView cance;
    public ProvinceListDialog(DialogCallBack.ProvincesCallBack callBack){
        mCallBack=callBack;
    }

    public ProvinceListDialog() {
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
    public static ProvinceListDialog getInstance(DialogCallBack.ProvincesCallBack mCallBack) {
        ProvinceListDialog dialogFragment = new ProvinceListDialog(mCallBack);
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(true);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.5f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);
        return dialogFragment;
    }
    /**
     * The adapter holds this very list. Replies refill it with clear and addAll rather than
     * replacing it, because a new list would leave the adapter showing the old one.
     */
    private ArrayList<ProvinceInfo.ProvincesBean> data = new ArrayList<>();
    /**
     * A Handler built with no Looper uses the looper of the thread that creates the dialog, so
     * handleMessage runs there and may touch the adapter.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case HttpCode.PROVICES://省份列表

                    data.clear();
                    // msg.obj must be a List of ProvincesBean for this unchecked cast to succeed.
                    data.addAll((List<ProvinceInfo.ProvincesBean>)msg.obj);
                    listadapter.notifyDataSetChanged();

                    break;
            }
        }
    };
    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated anew on every call, and onActivityCreated reaches it through
        // getView.
        return inflater.inflate(R.layout.custom_adilog_provicelist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = getView().findViewById(R.id.listadapter);
        cance = getView().findViewById(R.id.cancel);
        listadapter = new ProvincesAdapter(data,getActivity());
        listView.setAdapter(listadapter);
        listView.setOnItemClickListener(this);
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The request is sent only after the adapter exists, so a reply always finds listadapter
        // set.
        HttpManager.getInstance().provices(getActivity(),handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clear runs before the save, so it cannot remove the region id written on the next
        // line.
        SaveParam.getInstance().clearsaveCityParam(getActivity());
        // The id is stored as text by appending it to an empty string. For example, region id 11
        // is saved as "11".
        SaveParam.getInstance().saveCityParam(getActivity(), SaveParam.PROVINCES,data.get(position).getRegionId()+"");
        // The whole list and the index are passed so the callback can read the chosen item. Level
        // 1 marks a province pick, where the school dialog sends 4 and the version dialog sends 5.
        mCallBack.provinceOnItemClick(data,position,1);
        dismiss();

    }
}
