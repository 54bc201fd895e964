/*
 * Lets the user pick a version for the subject stored in the login values. onActivityCreated
 * builds the adapter over data, reads SUBJECT, and asks HttpManager.versioninfo for that subject's
 * versions. A VERSION_SUCESS reply reaches handler, which refills data in place and refreshes the
 * adapter. A row tap passes the list, the position and level 5 to the callback and closes; unlike
 * the province and school dialogs, nothing is stored.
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
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.VersionAdapter;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.VersionInfo;
import com.mylhyl.circledialog.BaseCircleDialog;

import java.util.ArrayList;
import java.util.List;

/*
 * 按所选科目列出版本的选择弹框
 */
@SuppressLint("ValidFragment")
public class VerSionDialog extends BaseCircleDialog implements AdapterView.OnItemClickListener {
    /**
     * Set only by the one-argument constructor. When it is null, onCreate dismisses the dialog
     * before any row can be tapped.
     */
    private DialogCallBack.VersionCallBack mcallback;
    private ListView listView;
    private VersionAdapter listadapter;
    private ImageView cance;
    public VerSionDialog(DialogCallBack.VersionCallBack callBack){
        mcallback=callBack;
    }

    public VerSionDialog() {
    }

    // Android recreates a shown dialog (after a rotation, say) through the empty constructor,
    // without the callback that getInstance gave it: that one closes, to be opened again.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mcallback == null) {
            dismiss();
        }
    }
    public static VerSionDialog getInstance(DialogCallBack.VersionCallBack mCallBack) {
        VerSionDialog dialogFragment = new VerSionDialog(mCallBack);
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(true);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.5f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);
        return dialogFragment;
    }
    /**
     * The adapter holds this same list, so replies fill it with clear and addAll and never replace
     * the reference.
     */
    private ArrayList<VersionInfo.DataBean> data = new ArrayList<>();
    /**
     * The Handler runs on the looper of the creating thread, which is why handleMessage may call
     * notifyDataSetChanged directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case HttpCode.VERSION_SUCESS://版本列表

                    data.clear();
                    // msg.obj must be a List of VersionInfo.DataBean for this cast to hold.
                    data.addAll((List<VersionInfo.DataBean>)msg.obj);
                    listadapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private TextView publish;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        // A fresh layout is inflated on each call, and the views are then found through getView.
        return inflater.inflate(R.layout.custom_adilog_publishlist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = getView().findViewById(R.id.listadapter);
        cance = getView().findViewById(R.id.cancel);
        listadapter = new VersionAdapter(data,getActivity());
        listView.setAdapter(listadapter);
        listView.setOnItemClickListener(this);
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
         // The value is passed to versioninfo unchanged, even when nothing was stored under
         // SUBJECT.
         String subjectName=SaveParam.getInstance().getLoginParam(getActivity(),SaveParam.SUBJECT);
        Log.e("test","选择的科目"+subjectName);
        // The request follows the adapter setup, so the reply always has an adapter to refresh.
        HttpManager.getInstance().versioninfo(getActivity(),subjectName,handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Level 5 marks a version pick. The whole list goes along so the callback can read the
        // chosen entry at that position.
        mcallback.versionOnItemClick(data,position, 5);
        dismiss();

    }
}
