/*
 * Dialog fragment shown when no electronic card is bound. getInstance builds it with fixed styling
 * and createView inflates its layout. Once the host activity exists, the bind button resets
 * Content.authcodeflag, opens ElectronicCardValidationActivity and dismisses the dialog.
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
import android.widget.Button;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.ElectronicCardValidationActivity;
import com.dalberio.personalcenter.db.Content;
import com.mylhyl.circledialog.BaseCircleDialog;

/*
 * 未绑定电子保卡提示弹框，点击“立即绑定”进入保卡验证界面
 */
@SuppressLint("ValidFragment")
public class ElectronicCardDialog extends BaseCircleDialog {

    public static ElectronicCardDialog getInstance() {
        ElectronicCardDialog dialogFragment = new ElectronicCardDialog();
        // Back dismisses the dialog, while a touch outside it is ignored.
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(false);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.4f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);
        return dialogFragment;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.electronic_card_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button is looked up here, not in createView, because getView returns the inflated
        // layout only after createView has run.
        Button bind = getView().findViewById(R.id.btn_bind_card);
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared static flag is set to 0 before the activity starts, so on this path
                // the validation screen begins with it at 0.
                Content.authcodeflag = 0;
                Intent intent = new Intent();
                intent.setClass(getActivity(), ElectronicCardValidationActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.rightin, R.anim.rightout);
                // Dismissed last, since getActivity is still needed for the start and animation
                // calls above.
                dismiss();
            }
        });
    }
}
