/*
 * Lets the user write a feedback message and optional contact details and send them to the server.
 * The close icon finishes the page. The submit button checks the trimmed content, reads the stored
 * userId and passes everything to HttpManager.feedback, tagged with the platform string in
 * feedtypeStr.
 */
package com.dalberio.personalcenter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.util.AlertUtils;

import java.io.UnsupportedEncodingException;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Sent as the last argument of the feedback call.
     */
    private String feedtypeStr = "android";//反馈类型
    private EditText et_content;
    private EditText et_contact;
    private ImageView cancel;
    private Button btn_sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        SysApplication.getInstance().addActivity(this);
        et_content = findViewById(R.id.et_feedback_content);
        et_contact = findViewById(R.id.et_feedback_contact);
        cancel = findViewById(R.id.cancel);
        btn_sub = findViewById(R.id.btn_feedback_sub);
        cancel.setOnClickListener(this);
        btn_sub.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.btn_feedback_sub:
                String content = et_content.getText().toString().trim();
                String contact = et_contact.getText().toString().trim();
                // Content that is empty after trimming, including whitespace-only input, stops
                // here with a toast and sends nothing; contact may stay empty.
                if (TextUtils.isEmpty(content)) {
                    AlertUtils.showToast(this, "请输入反馈内容");
                    return;
                }
                String userId = SaveParam.getInstance().getLoginParam(this, "userId");
                // Nothing in this method reacts to the outcome: the page stays open after
                // submitting, and an encoding failure is only printed.
                try {
                    HttpManager.getInstance().feedback(this, userId, content, contact, "", feedtypeStr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
