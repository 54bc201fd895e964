/*
 * Lets the user pick a school for one region and one grade. onActivityCreated chooses those two
 * ids from the stored city values or the stored login values, depending on two static flags in
 * Content. It parses them to int and calls getschool. Replies, and messages with what 29, reach
 * handler, which refills data in place and refreshes the adapter. Typing in the search field runs
 * the adapter's filter. A row tap stores the school id under SCHOOOlID, passes the list, the
 * position and level 4 to the callback, and closes.
 */
package com.dalberio.personalcenter.customdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.SchoolAdapter;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.SchoolInfo;
import com.mylhyl.circledialog.BaseCircleDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SchoolListDialog extends BaseCircleDialog implements AdapterView.OnItemClickListener {
    /**
     * Set only by the one-argument constructor. When it is null, onCreate dismisses the dialog.
     */
    private DialogCallBack.SchoolCallBack mCallBack;
    private ImageView cance;//返回上一级

    private View mView;
    private SchoolAdapter listadapter;

    private ListView school_list;
    private EditText school_sech;
    public SchoolListDialog(DialogCallBack.SchoolCallBack callBack){
        mCallBack=callBack;
    }

    public SchoolListDialog() {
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
    public static SchoolListDialog getInstance(DialogCallBack.SchoolCallBack mCallBack) {
        SchoolListDialog dialogFragment = new SchoolListDialog(mCallBack);
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(true);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.5f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);
        return dialogFragment;
    }
    /**
     * This is the same list the adapter holds, so it is refilled in place and never reassigned.
     */
    ArrayList<SchoolInfo.DataBean> data=new ArrayList<>();

    /**
     * The Handler is bound to the looper of the thread that creates the dialog. The adapter also
     * receives it in onActivityCreated.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case HttpCode.SCHOOL://学校名称列表
                    data.clear();
                    data.addAll((List<SchoolInfo.DataBean>)msg.obj);
                    listadapter.notifyDataSetChanged();
                    break;
                // Message 29 is handled exactly like SCHOOL: the list is replaced wholesale with
                // msg.obj and the adapter is refreshed.
                case 29://搜索列表返回

                    data.clear();
                    data.addAll((List<SchoolInfo.DataBean>)msg.obj);
                    listadapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated only once, though onActivityCreated reads its views through
        // getView.
        if(mView==null){
            mView= inflater.inflate(R.layout.custom_adilog_school_list, container, false);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        school_list = getView().findViewById(R.id.listschooladapter);
        school_sech = getView().findViewById(R.id.et_school_sech);
        cance = getView().findViewById(R.id.cancel);
        String citys=SaveParam.getInstance().getsaveCityParam(getActivity(),SaveParam.CITYS);//获取地区id
        // Either this value or citys may be null. Which one ends up as the region depends on the
        // flags below.
        String country=SaveParam.getInstance().getsaveCityParam(getActivity(),SaveParam.COUNTRY);//获取地区id
        String grade=null;
        // The combined case must be tested first, or the grade-only branch would catch it. With
        // both flags set, a null county falls back to the city, and the grade comes from
        // CHILDSGRADENS. Grade flag 2 alone takes the grade from CHILDSGRADENS and the region from
        // login ADRESSID. Address flag 1 alone uses the county, or the city when the county is
        // null, with grade GRADENS. With neither flag set, GRADENS and ADRESSID are used.
        if(Content.changeadressinfoflag==1 && Content.changegradeinfoflag==2) {
            //修改资料时同时修改了地区和年级
            if(country==null){
                country=citys;
                // grade has not been read yet at this point, so this log always prints null for
                // it.
                Log.e("test", "Content.changeinfoflag == 1" + country+"年级ID"+grade);
            }
            grade= SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.CHILDSGRADENS);
            Log.e("test", "地区ID" + country+"年级ID"+grade);
        }else if(Content.changegradeinfoflag==2){//此标识表示用户在修改资料时只改变了年级即进入该条件
            grade = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.CHILDSGRADENS);
            country= SaveParam.getInstance().getLoginParam(getActivity(),SaveParam.ADRESSID);
            Log.e("test", "Content.changeinfoflag == 2" + country+"年级ID"+grade);
        }else if(Content.changeadressinfoflag==1){//此标识表示用户在修改资料时只修改了地区
            if(country==null){
                country=citys;
                Log.e("test", "Content.changeinfoflag == 1" + country+"年级ID"+grade);
            }
            grade= SaveParam.getInstance().getLoginParam(getActivity(),SaveParam.GRADENS);

        }else{
            grade = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.GRADENS);
            country=SaveParam.getInstance().getLoginParam(getActivity(),SaveParam.ADRESSID);
        }
        // The adapter is built before the request is sent, so handler never refreshes a null
        // adapter.
        listadapter=new SchoolAdapter(data,getActivity(),handler);
        school_list.setAdapter(listadapter);
        school_list.setOnItemClickListener(this);
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //将地区和年级转换为整数
        try {
            // A null or non-numeric country or grade makes parseInt throw NumberFormatException.
            // The catch then skips the request, and the list stays empty.
            int regionId=Integer.parseInt(country);
            int gradeId=Integer.parseInt(grade);
            //通过地区和年级去请求学校
            HttpManager.getInstance().getschool(getActivity(),regionId,gradeId,handler);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the search field is wired even when no request was
        // sent.
        intiEditView();
    }
    private void intiEditView() {
        school_sech.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据输入内容过滤学校列表
                listadapter.getFilter().filter(school_sech.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    boolean isFilter;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes data, and the school id is stored as text.
        SaveParam.getInstance().saveLoginParam(getActivity(), SaveParam.SCHOOOlID,data.get(position).getSchoolId()+"");
        // Level 4 tells the shared callback interface that this pick is a school.
        mCallBack.province4OnItemClick(data,position, 4);
        dismiss();

    }
}
