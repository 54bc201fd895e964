/*
 * Lets the user pick a textbook publisher for each subject, then uploads the registration profile.
 * onCreate requests the default publishers for the stored user, grade and account, and the handler
 * fills the grid and seeds the ten subject fields from that reply. Tapping a grid cell stores that
 * cell's subject and opens the publisher dialog; its callback, versionOnItemClick, overwrites the
 * field for that subject and updates the tapped cell. The OK button sends the profile with all ten
 * publisher fields, and a status "1" reply starts a device card check whose status decides what
 * happens next.
 */
package com.dalberio.personalcenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.GridAdapter;
import com.dalberio.personalcenter.customdialog.ElectronicCardDialog;
import com.dalberio.personalcenter.customdialog.VerSionDialog;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.DefautPublishInfo;
import com.dalberio.personalcenter.model.VersionInfo;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both buttons and the grid, and receives the publisher dialog's
 * selection callback.
 */
public class ChoiseTextBookActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogCallBack.VersionCallBack {

    private GridView gridView;
    private ImageView cancel;
    private Button btn_ok;
    private GridAdapter sim_adapter;
    private ImageView image_publish;
    private TextView publish;

    /**
     * Backs the grid adapter directly. The handler clears and refills this same instance and then
     * notifies the adapter, so the list object must never be replaced.
     */
    private ArrayList<DefautPublishInfo.DataBean> defautPublishInfos = new ArrayList<>();

    /**
     * One field per subject, each holding a publisher name. They start null, are seeded from the
     * default-publisher reply and are overwritten by dialog picks. OK sends them unchanged, so a
     * subject that was never set goes out as null.
     */
    private String chinese;
    private String math;
    private String english;
    private String physics;
    private String chemistry;
    private String history;
    private String geography;
    private String political;
    private String biology;
    private String science;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取用户ID
        String userID = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, "userId");
        //获取年级ID
        String graderid = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.CHILDSGRADENS);
        String accounts = SaveParam.getInstance().getCustomizeParam(ChoiseTextBookActivity.this, SaveParam.ACCOUNT);
        try {
            // All three stored values must parse. If any of them is null or non-numeric, the
            // request is skipped and the grid stays empty; only a stack trace records it.
            long auserID = Long.parseLong(userID);
            int graderID = Integer.parseInt(graderid);
            int accountss = Integer.parseInt(accounts);
            // handler already exists at this point because it is a field initializer. The reply
            // comes back through it, and the PUBLISH_SUCESS case notifies sim_adapter, which
            // initData creates later in this method.
            HttpManager.getInstance().getpublishinfo(ChoiseTextBookActivity.this, auserID, graderID, accountss, handler);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_choisetextbook);
        SysApplication.getInstance().addActivity(this);
        // The order matters: initView finds the grid that initData attaches the adapter to, and
        // initLister registers listeners on the views found there.
        initView();
        initData();
        initLister();
    }

    private void initView() {
        gridView = findViewById(R.id.grideview);
        cancel = findViewById(R.id.cancel);
        btn_ok = findViewById(R.id.btn_ok);
    }

    private void initData() {
        sim_adapter = new GridAdapter(defautPublishInfos, this);
        gridView.setAdapter(sim_adapter);
    }

    private void initLister() {
        btn_ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;

            case R.id.btn_ok:

                //获取用户ID
                String userID = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, "userId");
                //获取区县ID
                String regionId = SaveParam.getInstance().getsaveCityParam(ChoiseTextBookActivity.this, SaveParam.COUNTRY);
                String regionId1 = SaveParam.getInstance().getsaveCityParam(ChoiseTextBookActivity.this, SaveParam.CITYS);
                //未选择区域则使用市级ID
                if (regionId == null) {
                    regionId = regionId1;
                }
                //获取年级ID
                String grade = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.CHILDSGRADENS);
                //获取学校ID
                String schoolid = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.SCHOOOlID);
                String name = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.NICKNAME);
                String regeionname = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.REGION);
                String realName = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.REALNAME);
                String address = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.ADDRESS);
                try {
                    // Only userID is checked for null. A missing or non-numeric grade or region
                    // throws NumberFormatException at parse time, so nothing is sent and the
                    // catch below asks for them.
                    if (userID != null) {
                        long auserID = Long.parseLong(userID);
                        int gradeID = Integer.parseInt(grade);
                        long regionID = Long.parseLong(regionId);
                        // The ID is a boxed Long so that a missing school is sent as null instead
                        // of failing the parse.
                        Long schoolID = null;
                        if (schoolid == null) {
                            schoolID = null;
                        } else {
                            schoolID = Long.parseLong(schoolid);
                        }
                        //注册接口
                        HttpManager.getInstance().subregisterinfo(
                                ChoiseTextBookActivity.this,
                                auserID, //用户ID
                                name,//昵称
                                gradeID,
                                regionID,//地区ID
                                regeionname,
                                realName,//学生姓名
                                address,//学生地址
                                schoolID,//学校ID
                                chinese,//语文
                                math,//数学
                                english,//英语
                                physics,//物理
                                chemistry,//化学
                                history,//历史
                                geography,//地理
                                political,//政治
                                biology,//生物
                                science,//科学

                                handler);
                    } else {

                        // Reached only when no userId is stored; nothing is sent.
                        AlertUtils.showToast(ChoiseTextBookActivity.this, "连接超时请重新登录！");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    AlertUtils.showToast(ChoiseTextBookActivity.this, "请选择年级和地址");
                }


                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The subject is handed to the dialog callback through stored preferences, not through a
        // field. versionOnItemClick reads it back to pick which subject field to set. Example:
        // tapping the "数学" cell stores "数学", and the next publisher pick lands in math.
        SaveParam.getInstance().saveLoginParam(ChoiseTextBookActivity.this, SaveParam.SUBJECT, defautPublishInfos.get(position).getSubject());
        VerSionDialog.getInstance(ChoiseTextBookActivity.this).show(
                getSupportFragmentManager(), "VerSionDialog");

        // Remembers the tapped cell's cover and label views so the dialog callback writes into
        // that same cell. The callback depends on these being set before a choice is made.
        image_publish = view.findViewById(R.id.image_publish);
        publish = view.findViewById(R.id.tv_publish);
    }

    @Override
    public void versionOnItemClick(ArrayList<VersionInfo.DataBean> data, int position, int type) {
        // data and position come from the dialog; the chosen entry supplies both the cover URL and
        // the press name.
        String imageurl = data.get(position).getPressCover();//获取出版社封面图片
        String publishs = data.get(position).getPressName();
        // A null or empty cover URL leaves the cell's current image, but the name below it is
        // still replaced.
        if (imageurl != null && !imageurl.isEmpty()) {
            Picasso.with(ChoiseTextBookActivity.this).load(imageurl)

                    .into(image_publish);
        }
        publish.setText(publishs);
        String subject = SaveParam.getInstance().getLoginParam(ChoiseTextBookActivity.this, SaveParam.SUBJECT);
        Log.e("test", "选择的科目" + subject);
        // A stored subject outside these ten names changes no field, even though the cell text
        // above was already updated.
        if ("语文".equals(subject)) {
            chinese = publishs;
        } else if ("数学".equals(subject)) {
            math = publishs;
        } else if ("英语".equals(subject)) {
            english = publishs;
        } else if ("物理".equals(subject)) {
            physics = publishs;
        } else if ("化学".equals(subject)) {
            chemistry = publishs;
        } else if ("历史".equals(subject)) {
            history = publishs;
        } else if ("地理".equals(subject)) {
            geography = publishs;
        } else if ("政治".equals(subject)) {
            political = publishs;
        } else if ("生物".equals(subject)) {
            biology = publishs;
        } else if ("科学".equals(subject)) {
            science = publishs;
        }

    }


    /**
     * Receives the replies to all three requests, told apart by msg.what. CHECKCARD is reached
     * only through the card check sent from the REGISTERINFO_SUCESS case.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpCode.CHECKCARD:
                    //保卡信息检查结果
                    try {
                        // msg.obj must be a JSON string. optString gives "" when status is absent,
                        // so no branch matches; the same holds for any status other than the three
                        // listed.
                        String status = new JSONObject((String) msg.obj).optString("status");
                        // Statuses "1" and "2002" both show a toast and open TheStartPageActivity.
                        // This activity is not finished, so it stays on the back stack.
                        if (status.equals("1")) {
                            AlertUtils.showToast(ChoiseTextBookActivity.this, "您已经填写了保卡信息，请到主界面确认您的保卡信息是否正确！");
                            Intent intent = new Intent();
                            intent.setClass(ChoiseTextBookActivity.this, TheStartPageActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.rightin, R.anim.rightout);
                        } else if (status.equals("2001")) {
                            // Status "2001" shows the card dialog instead of navigating away.
                            ElectronicCardDialog.getInstance().show(getSupportFragmentManager(), "ElectronicCardDialog");
                        } else if (status.equals("2002")) {
                            AlertUtils.showToast(ChoiseTextBookActivity.this, "您的机器为样机，可直接使用！");
                            Intent intent = new Intent();
                            intent.setClass(ChoiseTextBookActivity.this, TheStartPageActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.rightin, R.anim.rightout);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case HttpCode.PUBLISH_SUCESS:
                    defautPublishInfos.clear();
                    // msg.obj is cast unchecked to a list of DataBean; any other payload type
                    // fails here with ClassCastException.
                    defautPublishInfos.addAll((List<DefautPublishInfo.DataBean>) msg.obj);
                    sim_adapter.notifyDataSetChanged();
                    // Seeds each subject field with the server's default press, so OK sends a
                    // value even for subjects the user never touched; later dialog picks overwrite
                    // these. If two entries share a subject, the later one wins. Every entry's
                    // subject must be non-null, because equals is called on it.
                    for (int i = 0; i < defautPublishInfos.size(); i++) {
                        String subject = defautPublishInfos.get(i).getSubject();
                        if (subject.equals("语文")) {
                            chinese = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("数学")) {
                            math = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("英语")) {
                            english = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("物理")) {
                            physics = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("化学")) {
                            chemistry = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("历史")) {
                            history = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("地理")) {
                            geography = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("政治")) {
                            political = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("生物")) {
                            biology = defautPublishInfos.get(i).getPress();
                        } else if (subject.equals("科学")) {
                            science = defautPublishInfos.get(i).getPress();
                        }
                    }

                    break;
                case HttpCode.REGISTERINFO_SUCESS:
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        String str = jsonObject.optString("status");
                        // Only status "1" continues to the card check. Any other status leaves the
                        // user on this screen with no message.
                        if (str.equals("1")) {
                            Toast.makeText(ChoiseTextBookActivity.this, "注册信息上传成功", Toast.LENGTH_LONG).show();
                            // The card check needs the device number. Without one, the user is
                            // told to log in again and no check is sent.
                            String deviceNumber =  GetDevicesUtil.getDevicesInfo(ChoiseTextBookActivity.this).getDeviceNumber();
                            if(deviceNumber == null){
                                AlertUtils.showToast(ChoiseTextBookActivity.this, "连接超时请重新登录！");
                            }else{
                                HttpManager.getInstance().cardinfocheck(ChoiseTextBookActivity.this, deviceNumber, handler);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

}
