/*
 * Displays a QR code image sized from the screen height, plus a next button that opens the start
 * page. The activity registers itself with SysApplication in onCreate. The back key is consumed,
 * so the next button is the on-screen way forward.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.util.FileUtil;
import com.dalberio.personalcenter.util.QRCodeUtil;

import java.io.File;

public class BangDingCode extends FragmentActivity {
    private Button btn_next_tep;
    //图片
    private ImageView EQpicture;

    File file = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_code);
        SysApplication.getInstance().addActivity(this);
        EQpicture = findViewById(R.id.EQpicture);
        btn_next_tep = findViewById(R.id.btn_next_tep);
        btn_next_tep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BangDingCode.this, TheStartPageActivity.class);
                // This activity is not finished here, so it stays on the back stack under the
                // start page.
                startActivity(intent);
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
            }
        });

        EQPicture();
    }

    public void EQPicture() {
        //控制二维码图片大小
        DisplayMetrics dm = new DisplayMetrics(); //获取屏幕 宽 高 像素
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // The cast requires the ImageView's parent to be a LinearLayout; with any other parent it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) EQpicture.getLayoutParams();
        // Width and height both scale with the screen height. For 1920 pixels: width 1920*15/30 =
        // 960 and height 1920*17/30 = 1088. The view is therefore taller than wide.
        layoutParams.width = screenHeight * 15 / 30;
        layoutParams.height = screenHeight * 17 / 30;
        EQpicture.setLayoutParams(layoutParams);

        file = new File(FileUtil.getCachePath(this), "user-code.jpg");

        // The bitmap is square at the view's width (960 by 960 for a 1920-pixel screen) and
        // encodes a fixed text.
        Bitmap bitmap = QRCodeUtil.createQRImage("www.baidu.com", screenHeight * 15 / 30,
                screenHeight * 15 / 30, null, file.getPath());
        // On a null bitmap the ImageView keeps whatever the layout gave it.
        if (bitmap != null) {

            EQpicture.setImageBitmap(bitmap);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not finished by it; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
