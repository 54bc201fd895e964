/*
 * Shows a notice with a single button that signs the user out. A click saves an empty string under
 * CARDPHONE, starts the login and register screen with a slide animation, and then calls
 * SysApplication's exit. No callback is needed, so getInstance takes no arguments and the class
 * keeps only the default constructor.
 */
package com.dalberio.personalcenter.customdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.LoginAndRegisterActivity;
import com.dalberio.personalcenter.activity.SysApplication;
import com.dalberio.personalcenter.db.SaveParam;
import com.mylhyl.circledialog.BaseCircleDialog;

/*
 * 非法提示弹框，用户点击“我知道了”后清除卡号并退回到登录注册界面
 */
@SuppressLint("ValidFragment")
public class IllegalDialog extends BaseCircleDialog{

    private View mView;
    private TextView  i_know;

    /**
     * The dialog can be closed with back but not by a touch outside the dialog.
     */
    public static IllegalDialog getInstance() {
        IllegalDialog dialogFragment = new IllegalDialog();
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(false);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.4f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);

        return dialogFragment;
    }

    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
       if(mView==null){
           mView = inflater.inflate(R.layout.custom_adilog_feifa, container, false);
       }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化
        i_know = mView.findViewById(R.id.tv_i_know);
        //点击事件
        i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除用户卡号
                SaveParam.getInstance().saveCustomizeParam(getActivity(), SaveParam.CARDPHONE, "");
                // The login screen is started before exit is called, so the new screen is already
                // requested when the application-wide exit runs.
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginAndRegisterActivity.class);
                getActivity().startActivity(intent);
                // overridePendingTransition must come right after startActivity for the two
                // animations to apply to this transition.
                getActivity().overridePendingTransition(R.anim.rightin, R.anim.rightout);
                SysApplication.getInstance().exit();
            }
        });
    }
}
