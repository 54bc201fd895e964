/*
 * Shows a picker with four radio buttons and four clickable views, and reports the choice to a
 * callback. Any of the four clicks reads which radio button is checked, hands the activity, the
 * clicked view and the chosen number to the callback, then closes the dialog. getInstance is the
 * intended way in, since it supplies the callback and the dialog's look. createView inflates the
 * layout once and keeps it in mView, and onActivityCreated then finds the views inside that cached
 * layout, so createView must run first.
 */
package com.dalberio.personalcenter.customdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.mylhyl.circledialog.BaseCircleDialog;

/*
 * 头像选择弹框，点击后把所选头像序号（未选中为0）回传给调用方
 */
@SuppressLint("ValidFragment")
public class HeadDialog extends BaseCircleDialog implements View.OnClickListener {

    /**
     * Set only by the one-argument constructor. It stays null when the framework rebuilds the
     * dialog through the empty constructor.
     */
    private DialogCallBack.CallBackView mCallBack;
    private TextView oktakephone;
    private TextView cancetakephone;
    private LinearLayout take_pic;
    private LinearLayout xiangce;
    /**
     * The inflated layout is kept here so onActivityCreated can look views up in it without
     * calling getView.
     */
    private View mView;
  public HeadDialog(DialogCallBack.CallBackView callBack){
      mCallBack=callBack;
  }

    public HeadDialog() {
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
     * The dialog can be closed with back but not by a touch outside, unlike the list dialogs, so
     * the user must press one of the four views.
     */
    public static HeadDialog getInstance(DialogCallBack.CallBackView mCallBack) {
        HeadDialog dialogFragment = new HeadDialog(mCallBack);
        dialogFragment.setCanceledBack(true);
        dialogFragment.setCanceledOnTouchOutside(false);
        dialogFragment.setRadius(30);
        dialogFragment.setWidth(0.4f);
        dialogFragment.setGravity(Gravity.CENTER);
        dialogFragment.setBackgroundColor(Color.WHITE);
        return dialogFragment;
    }
    /**
     * Package-private fields filled in onActivityCreated. onClick reads them, so a click before
     * that point would find them null.
     */
    RadioButton radio_head1;
    RadioButton radio_head2;
    RadioButton radio_head3;
    RadioButton radio_head4;
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated only the first time. Later calls hand back the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.custom_adilog_lhead, container, false);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        oktakephone = mView.findViewById(R.id.oktakephone);
        cancetakephone = mView.findViewById(R.id.canceltakephone);
        take_pic = mView.findViewById(R.id.take_pic);
        xiangce = mView.findViewById(R.id.xiangce);

        radio_head1 = mView.findViewById(R.id.radio_head1);
        radio_head2= mView.findViewById(R.id.radio_head2);
        radio_head3 = mView.findViewById(R.id.radio_head3);
        radio_head4 = mView.findViewById(R.id.radio_head4);


        // All four views share this one listener, and onClick does not tell them apart. It
        // forwards v so the callback can.
        oktakephone.setOnClickListener(this);
        cancetakephone.setOnClickListener(this);
        take_pic.setOnClickListener(this);
        xiangce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The first checked button wins, in the order 1 to 4, and 0 means none is checked. For
        // example, with only radio_head3 checked, the first two tests fail and headweizhi becomes
        // 3.
        int headweizhi=0;
        if(radio_head1.isChecked()){
            headweizhi=1;
        }else if(radio_head2.isChecked()){
            headweizhi=2;
        }else if(radio_head3.isChecked()){
            headweizhi=3;
        }else if(radio_head4.isChecked()){
            headweizhi=4;
        }
        // The callback runs before dismiss, so getActivity() still returns the host activity when
        // it is passed on.
        mCallBack.heard(getActivity(),v,headweizhi);
        dismiss();

    }

}
