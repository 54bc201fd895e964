/*
 * Shows the user's personal-center screen and keeps it in sync with the server through
 * HttpManager. onCreate binds views, prepares the shared avatar file and its Uri, and attaches the
 * list adapters. It also asks for the card status unless the saved YANGJI flag is "1". Each
 * onResume requests the profile, signature and videos again. Every reply comes back through the
 * single `handler`, which fills views, saves fields with SaveParam and, after a profile arrives,
 * asks for the publish resources. The avatar flow runs from HeadDialog to `heard`, then to the
 * camera or album, an optional crop, and an upload of the one shared `file`; the account id
 * throughout is CHILDSID when ACCOUNT is "2" and userId otherwise.
 */
package com.dalberio.personalcenter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.adapter.MianGridAdapter;
import com.dalberio.personalcenter.adapter.VideoAdapter;
import com.dalberio.personalcenter.customdialog.HeadDialog;
import com.dalberio.personalcenter.customdialog.RecyclerViewSpaceItem;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.DefautPublishInfo;
import com.dalberio.personalcenter.model.PesonalInfo;
import com.dalberio.personalcenter.model.SignInfo;
import com.dalberio.personalcenter.model.VideoInfo;
import com.dalberio.personalcenter.update.UpdateChecker;
import com.dalberio.personalcenter.util.AlertUtils;
import com.dalberio.personalcenter.util.BrithdayStar;
import com.dalberio.personalcenter.util.CropUtils;
import com.dalberio.personalcenter.util.DialogPermission;
import com.dalberio.personalcenter.util.FileUtil;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.dalberio.personalcenter.util.PermissionUtil;
import com.dalberio.personalcenter.util.SharedPreferenceMark;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigInput;
import com.mylhyl.circledialog.params.InputParams;
import com.mylhyl.circledialog.view.listener.OnInputClickListener;
import com.squareup.picasso.Picasso;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view on the screen and for the grade-switch
 * dialog buttons. As a DialogCallBack.CallBackView it receives the avatar choices that HeadDialog
 * reports through `heard`.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, DialogCallBack.CallBackView {
    private TextView tv_username;
    private TextView tv_sex;
    private ImageView iv_switch;
    private ImageView iv_imformatioan;
    private TextView iv_look_card;
    private ImageView tv_edit_presoninfo;
    private ImageView iv_setting;
    private TextView linel_mycuoti;
    private TextView linel_mynote;
    private TextView linel_mycollege;
    private TextView linel_myclass;
    private ImageView iv_sign;
    private TextView tv_username1;
    private TextView tv_mygad;
    private ImageView iv_head;
    private ImageView iv_sex;
    /**
     * Adapter over `videoinfo`. The handler refills that same list object and then notifies this
     * adapter, so the list must never be reassigned.
     */
    private VideoAdapter RecyclerViewadapter;
    private RecyclerView mRecyclerView;
    private GridView mGridViewpublish;
    private MianGridAdapter RecyclerViewadapterpublish;
    /**
     * Backing list of the publish grid adapter. It is cleared and refilled in place on
     * PUBLISH_SUCESS so the adapter keeps pointing at the current data.
     */
    private ArrayList<DefautPublishInfo.DataBean> defautPublishInfos = new ArrayList<DefautPublishInfo.DataBean>();
    private ArrayList<VideoInfo.DataBean> videoinfo = new ArrayList<VideoInfo.DataBean>();
    private TextView tv_yangji;
    private TopRightMenu mTopRightMenu;
    /**
     * Options passed to TopRightMenu each time the settings menu is built: no icons, no dimmed
     * background, animation on.
     */
    private boolean showIcon = false;
    private boolean dimBg = false;
    private boolean needAnim = true;
    private TextView tv_sign;
    private TextView tv_useinfo_adress;
    private TextView tv_useinfo_birthday;
    private TextView tv_useinfo_qq;
    private TextView tv_useinfo_school;
    private TextView tv_useinfo_gender;
    /**
     * Rebuilt on every showSwitchDialog call. The middle_btn and primary_btn branches of onClick
     * cancel whichever instance was shown last.
     */
    private Dialog hintDialog;
    private Button middle_btn;
    private Button primary_btn;
    private LinearLayout view_novedeo;

    /**
     * The order matters. initView must fill the view fields before initData attaches adapters and
     * initLister sets listeners, because both dereference those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers this activity with SysApplication, whose exit() is called from the back-key
        // and grade-switch paths.
        SysApplication.getInstance().addActivity(this);
        initView();
        initData();
        initLister();
        updateVersion();
        GetDevicesUtil.getMacAddress(this);

    }

    /**
     * Runs the update check only when storage read permission is already held. When permission is
     * granted later, onRequestPermissionsResult runs the check under request code 1.
     */
    private void updateVersion() {
        if (PermissionUtil.hasReadExternalStoragePermission(this)) {
            UpdateChecker checker = new UpdateChecker(this);
            checker.checkForUpdates();
        }
    }

    private void initView() {
        iv_imformatioan = findViewById(R.id.iv_imformatioan);
        iv_look_card = findViewById(R.id.iv_look_card);
        tv_edit_presoninfo = findViewById(R.id.tv_edit_presoninfo);
        iv_setting = findViewById(R.id.iv_setting);
        iv_sign = findViewById(R.id.iv_sign);
        tv_sign = findViewById(R.id.tv_sign);
        iv_head = findViewById(R.id.iv_head);
        iv_sex = findViewById(R.id.iv_sex);
        iv_switch = findViewById(R.id.iv_switch);
        tv_username = findViewById(R.id.tv_username);
        tv_username1 = findViewById(R.id.tv_username1);
        tv_mygad = findViewById(R.id.tv_mygad);
        tv_sex = findViewById(R.id.tv_sex);
        tv_useinfo_adress = findViewById(R.id.tv_useinfo_adress);
        tv_useinfo_birthday = findViewById(R.id.tv_useinfo_birthday);
        tv_useinfo_qq = findViewById(R.id.tv_useinfo_qq);
        tv_useinfo_school = findViewById(R.id.tv_useinfo_school);
        tv_useinfo_gender = findViewById(R.id.tv_useinfo_gender);
        tv_yangji = findViewById(R.id.tv_yangji);
        linel_mycuoti = findViewById(R.id.linel_mycuoti);
        linel_mynote = findViewById(R.id.linel_mynote);
        linel_mycollege = findViewById(R.id.linel_mycollege);
        linel_myclass = findViewById(R.id.linel_myclass);
        mRecyclerView = findViewById(R.id.id_recyclerview_horizontal);
        mGridViewpublish = findViewById(R.id.id_recyclerview_pubish);
        view_novedeo = findViewById(R.id.view_novedeo);

        // On devices whose Build.MODEL is exactly "N979S", the grade-switch icon is removed from
        // layout. Its listener is still set in initLister, but it cannot be tapped.
        if (Build.MODEL.equals("N979S")){
            iv_switch.setVisibility(View.GONE);
        }

    }

    /**
     * Single target file shared by the camera output, the crop output and the upload, so each new
     * photo or crop overwrites the previous one.
     */
    private File file;
    /**
     * The Uri form of `file` that is handed to the camera and crop apps as their output location.
     */
    private Uri uri;

    private void initData() {
        // The fixed name "user-avatar.jpg" inside the app cache directory means at most one
        // pending avatar image exists at a time.
        file = new File(FileUtil.getCachePath(this), "user-avatar.jpg");
        // 判断当前Android版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(MyApplication.getContext(), "com.dalberio.personalcenter.fileprovider", file);
        }
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager1);
        // Adds spacing between video rows through RecyclerViewSpaceItem with the value 10.
        mRecyclerView.addItemDecoration(new RecyclerViewSpaceItem(10));
        RecyclerViewadapter = new VideoAdapter(MainActivity.this, videoinfo);
        RecyclerViewadapterpublish = new MianGridAdapter(defautPublishInfos, this);
        mRecyclerView.setAdapter(RecyclerViewadapter);
        mGridViewpublish.setAdapter(RecyclerViewadapterpublish);
        // YANGJI is read from the login params. Only the exact string "1" takes the first branch;
        // null, "0" or anything else reaches the server check.
        String yangji = SaveParam.getInstance().getLoginParam(MainActivity.this, SaveParam.YANGJI);
        String deviceNumber = GetDevicesUtil.getDevicesInfo(MainActivity.this).getDeviceNumber();
        Log.d("test", "yangji" + yangji);
        // With YANGJI "1", the card-view button is hidden and the sample label shown, and no card
        // request is made. Otherwise the flag is reset to "0" and getcardinfo1 is sent with the
        // device number; its reply arrives as HttpCode.SUCHCARDINFOONE and can switch these views
        // again.
        if ("1".equals(yangji)) {
            iv_look_card.setVisibility(View.INVISIBLE);
            tv_yangji.setVisibility(View.VISIBLE);
        } else {
            SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.YANGJI, "0");
            HttpManager.getInstance().getcardinfo1(MainActivity.this, deviceNumber, handler);
        }

    }

    /**
     * middle_btn and primary_btn are not wired here because they exist only after showSwitchDialog
     * inflates them.
     */
    private void initLister() {
        iv_imformatioan.setOnClickListener(this);
        iv_look_card.setOnClickListener(this);
        tv_edit_presoninfo.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        linel_mycuoti.setOnClickListener(this);
        linel_mynote.setOnClickListener(this);
        linel_mycollege.setOnClickListener(this);
        linel_myclass.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids with no case, such as iv_head's sibling views not listed
        // here, are ignored.
        switch (v.getId()) {
            case R.id.iv_setting:
                // A new TopRightMenu is built on every tap, so its listener and items never carry
                // over from an earlier menu.
                mTopRightMenu = new TopRightMenu(this);
                List<MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuItem(R.mipmap.blank, "    切换账户"));
                menuItems.add(new MenuItem(R.mipmap.blank, "    账户管理"));
                // The menu is 100dp high and 110dp wide, converted to pixels by CropUtils.dp2px.
                // It drops below iv_setting, shifted 120 px to the left.
                mTopRightMenu
                        .setHeight(CropUtils.dp2px(this, 100))     //高度
                        .setWidth(CropUtils.dp2px(this, 110))      //宽度
                        .showIcon(showIcon)     //显示菜单图标
                        .dimBackground(dimBg)        //背景变暗
                        .needAnimationStyle(needAnim)   //显示动画
                        .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                        .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                // Position 0 is "switch account", which asks for confirmation
                                // first. Position 1 opens account management directly.
                                switch (position) {
                                    case 0:
                                        new CircleDialog.Builder(MainActivity.this)
                                                .setCanceledOnTouchOutside(false)
                                                .setWidth(0.4f) // 宽度
                                                .setCancelable(false)
                                                .setText("您确定要退出，更换其他账号登录吗？")
                                                .setNegative("取消", null)
                                                .setPositive("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Resets the account type to "1" and clears login
                                                        // data, then opens the login screen. finish()
                                                        // removes this screen so Back cannot return to a
                                                        // logged-out profile.
                                                        SaveParam.getInstance().saveCustomizeParam(MainActivity.this, SaveParam.ACCOUNT, "1");
                                                        SaveParam.getInstance().clearData(MainActivity.this);
                                                        Intent settingintent = new Intent();
                                                        settingintent.setClass(MainActivity.this, LoginAndRegisterActivity.class);
                                                        startActivity(settingintent);
                                                        overridePendingTransition(R.anim.rightin, R.anim.rightout);
                                                        finish();
                                                    }
                                                })
                                                .show();
                                        break;
                                    case 1:
                                        Intent accontMintent = new Intent();
                                        accontMintent.setClass(MainActivity.this, AccountManagementActivity.class);
                                        startActivity(accontMintent);
                                        overridePendingTransition(R.anim.rightin, R.anim.rightout);
                                        break;
                                }
                            }
                        })
                        .addMenuList(menuItems)
                        .showAsDropDown(iv_setting, -120, 0);

                break;
            case R.id.iv_switch:
                showSwitchDialog();
                break;
            case R.id.iv_imformatioan:
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, FeedBackActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;
            case R.id.iv_head:
                // HeadDialog takes this activity as its callback and reports the picked option
                // through `heard`.
                HeadDialog.getInstance(this).show(getSupportFragmentManager(), "HeadDialog");
                break;
            case R.id.tv_sign:
            case R.id.iv_sign:
                new CircleDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(true)
                        .setTitle("个性签名")
                        .setInputHint("请输入个性签名")
                        .setWidth(0.4f) // 宽度
                        .setInputHeight(80)
                        .configInput(new ConfigInput() {
                            @Override
                            public void onConfig(InputParams params) {
                            }
                        })
                        .setNegative("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling the signature dialog changes no data; it only redraws
                                // the publish grid.
                                RecyclerViewadapterpublish.notifyDataSetChanged();
                            }
                        })
                        .setPositiveInput("确定", new OnInputClickListener() {
                            @Override
                            public void onClick(String text, View v) {
                                // Only an exactly empty string is rejected; a text of spaces is
                                // sent as is.
                                if (text.equals("")) {
                                    AlertUtils.showToast(MainActivity.this, "请输入个性签名");
                                } else {
                                    try {
                                        String typeaccount = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.ACCOUNT);
                                        String userID = SaveParam.getInstance().getLoginParam(MainActivity.this, "userId");
                                        String childsID = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.CHILDSID);
                                        // userId is parsed even when the account type is "2", so a
                                        // missing or non-numeric userId throws
                                        // NumberFormatException. In that case nothing is sent and
                                        // the label keeps its old text.
                                        long auserID = Long.parseLong(userID);
                                        int typeaccount1 = Integer.parseInt(typeaccount);
                                        // The target id depends on the account type. For example,
                                        // with ACCOUNT "2" and CHILDSID "c7", `o` is the String
                                        // "c7"; with ACCOUNT "1" and userId "42", it is the Long
                                        // 42.
                                        Object o = (typeaccount1 == 2) ? childsID : auserID;
                                        // No handler is passed for this request, so the label
                                        // below is set straight from the typed text rather than
                                        // from a server reply.
                                        HttpManager.getInstance().changsignature(MainActivity.this, o, typeaccount1, text);
                                        RecyclerViewadapterpublish.notifyDataSetChanged();
                                        tv_sign.setText(text);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        })
                        .show();
                break;
            // These four entries open nothing; each only shows a toast saying the app is not
            // installed.
            case R.id.linel_mycuoti:
                AlertUtils.showToast(this, "未安装该应用 ");
                break;
            case R.id.linel_mynote:
                AlertUtils.showToast(this, "未安装该应用 ");
                break;
            case R.id.linel_mycollege:
                AlertUtils.showToast(this, "未安装该应用 ");
                break;
            case R.id.linel_myclass:
                AlertUtils.showToast(this, "未安装该应用 ");
                break;
            case R.id.iv_look_card:
                Intent lookintent = new Intent();
                lookintent.setClass(MainActivity.this, ElectronicCardLookInfoActivity.class);
                startActivity(lookintent);
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;
            case R.id.tv_edit_presoninfo:
                Intent editintent = new Intent();
                editintent.setClass(MainActivity.this, ChangePresonalInfoActivity.class);
                startActivity(editintent);
                overridePendingTransition(R.anim.rightin, R.anim.rightout);
                break;
            // Grade-switch dialog button. It stores GRADENS "9", closes the dialog and exits the
            // whole app through SysApplication.
            case R.id.middle_btn:
                SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.GRADENS, "9");
                hintDialog.cancel();
                SysApplication.getInstance().exit();
                break;
            // Same as middle_btn but stores GRADENS "3".
            case R.id.primary_btn:
                SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.GRADENS, "3");
                hintDialog.cancel();
                SysApplication.getInstance().exit();
                break;
        }
    }

    /**
     * Created as a field on the main thread, so it handles messages on the main looper. Each
     * HttpManager reply sets `what` to an HttpCode value, and the type of `obj` depends on that
     * code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sex;
            switch (msg.what) {
                // Profile reply: `obj` is a PesonalInfo.DataBean. It fills the header and info
                // labels, saves the fields, then chains the publish request.
                case HttpCode.GETINFO://获取个人资料;
                    // A profile missing its region, school or grade gets an empty one from the
                    // model, so those labels are left blank.
                    PesonalInfo.DataBean pesonalInfoBean = (PesonalInfo.DataBean) msg.obj;
                    tv_username.setText(pesonalInfoBean.getNickName());
                    tv_username1.setText(pesonalInfoBean.getNickName());
                    tv_useinfo_adress.setText(pesonalInfoBean.getRegion().getRegionName());
                    tv_useinfo_birthday.setText(pesonalInfoBean.getBirthday());
                    tv_useinfo_qq.setText(pesonalInfoBean.getQq());
                    tv_useinfo_school.setText(pesonalInfoBean.getSchool().getSchoolName());
                    tv_useinfo_gender.setText(pesonalInfoBean.getGrade().getGradeName());
                    sex = pesonalInfoBean.getGender();
                    // Gender "0" is shown as male. Every other value, including null, is shown as
                    // female.
                    if ("0".equals(sex)) {
                        tv_sex.setText("男");
                        iv_sex.setImageResource(R.mipmap.men);
                    } else {
                        tv_sex.setText("女");
                        iv_sex.setImageResource(R.mipmap.women);

                    }
                    // The portrait URL is kept in the field and loaded with Picasso only when
                    // non-empty. Otherwise iv_head keeps whatever image it already had.
                    portrait = pesonalInfoBean.getPortrait();
                    if (portrait != null && !portrait.isEmpty()) {
                        Picasso.with(MainActivity.this)
                                .load(portrait)
                                .into(iv_head);
                    }
                    // The sign label is derived from the birthday string by BrithdayStar; a null
                    // or empty birthday clears it.
                    BrithdayStar brithdayStar = new BrithdayStar();
                    if (pesonalInfoBean.getBirthday() != null && !"".equals(pesonalInfoBean.getBirthday())) {
                        String xiongzuo = brithdayStar.getConstellations(pesonalInfoBean.getBirthday());
                        tv_mygad.setText(xiongzuo);
                    } else {
                        tv_mygad.setText("");
                    }
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTUSERNAME, pesonalInfoBean.getNickName());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTGRADES, pesonalInfoBean.getGrade().getGradeName());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTSCHOOL, pesonalInfoBean.getSchool().getSchoolName());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTCONSTELLATION, pesonalInfoBean.getBirthday());
                    // ACCOUNTSEX is saved from the label text, so this line must stay after the
                    // gender branch that sets tv_sex.
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTSEX, tv_sex.getText().toString());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTQQ, pesonalInfoBean.getQq());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTADRESS, pesonalInfoBean.getRegion().getRegionName());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ACCOUNTXINGZUO, pesonalInfoBean.getAddress());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.ADRESSID, pesonalInfoBean.getRegion().getRegionId());
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.PORTAIT, pesonalInfoBean.getPortrait());//保存头像
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.MAINSHOOLID, pesonalInfoBean.getSchool().getSchoolId());
                    String graderID = pesonalInfoBean.getGrade().getGradeId();
                    Log.e("test", "nianji" + graderID);
                    try {
                        Long.parseLong(graderID);
                        SaveParam.getInstance().getLoginParam(MainActivity.this, SaveParam.GRADENS);
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    // GRADENS is overwritten with the server's grade id on every profile reply.
                    // This replaces any value stored by the grade-switch buttons.
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.GRADENS, graderID);
                    String userID = SaveParam.getInstance().getLoginParam(MainActivity.this, "userId");
                    String accounts = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.ACCOUNT);
                    String childID = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.CHILDSID);
                    // The publish request needs a numeric grade id and a numeric account type. For
                    // example, grade "7", ACCOUNT "2" and CHILDSID "c7" give
                    // getpublishinfo(o="c7", 7, 2). If any parse fails, the request is skipped and
                    // the grid keeps its old items.
                    try {
                        int graderIDs = Integer.parseInt(graderID);
                        int type;
                        Object o;
                        if ("2".equals(accounts)) {
                            type = Integer.parseInt(accounts);
                            o = childID;
                        } else {
                            type = Integer.parseInt(accounts);
                            o = Long.parseLong(userID);
                        }
                        HttpManager.getInstance().getpublishinfo(MainActivity.this, o, graderIDs, type, handler);
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                    break;
                // Signature reply. A null signature shows the placeholder "you have not set a
                // signature yet"; an empty string is shown as is.
                case HttpCode.SIGN://获取个性签名

                    SignInfo.DataBean dataBean = (SignInfo.DataBean) msg.obj;
                    if (dataBean.getSignature() == null) {
                        tv_sign.setText("你还未设置个性签名");
                    } else {
                        tv_sign.setText(dataBean.getSignature());
                    }
                    break;
                case HttpCode.PUBLISH_SUCESS://获取默认发布资源
                    // Clears and refills in place, then notifies the grid. The same list is saved
                    // as JSON under VERSIONINTEFACE.
                    defautPublishInfos.clear();
                    defautPublishInfos.addAll((List<DefautPublishInfo.DataBean>) msg.obj);
                    RecyclerViewadapterpublish.notifyDataSetChanged();
                    Gson gson = new Gson();
                    Log.e("test", "(List<DefautPublishInfo.DataBean>) msg.obj" + gson.toJson(msg.obj));
                    SaveParam.getInstance().saveLoginParam(MainActivity.this, SaveParam.VERSIONINTEFACE, gson.toJson(msg.obj));
                    break;
                case HttpCode.GETVIDIO_SUCESS://获取视频
                    // The "no video" view is hidden on any success reply, even when the list it
                    // carries is empty.
                    videoinfo.clear();
                    view_novedeo.setVisibility(View.GONE);
                    videoinfo.addAll((List<VideoInfo.DataBean>) msg.obj);
                    RecyclerViewadapter.notifyDataSetChanged();
                    break;
                // Card-status reply: `obj` is a JSON string whose "status" field picks the branch.
                // A missing field or invalid JSON throws JSONException, which is only printed.
                case HttpCode.SUCHCARDINFOONE://验证保卡信息
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        String status = jsonObject.getString("status");
                        // "1" shows the card button.
                        if (status.equals("1")) {
                            tv_yangji.setVisibility(View.GONE);
                            iv_look_card.setVisibility(View.VISIBLE);
                        } else if (status.equals("2001")) {
                            tv_yangji.setVisibility(View.GONE);
                            iv_look_card.setVisibility(View.VISIBLE);
                            AlertUtils.showToast(MainActivity.this, "您的机器还没有保卡信息或该机器已置为样机，请重新登录");
                            SaveParam.getInstance().clearData(MainActivity.this);
                            Intent settingintent = new Intent();
                            settingintent.setClass(MainActivity.this, LoginAndRegisterActivity.class);
                            startActivity(settingintent);
                            finish();
                            overridePendingTransition(R.anim.rightin, R.anim.rightout);
                        } else if (status.equals("2002")) {
                            iv_look_card.setVisibility(View.INVISIBLE);
                            tv_yangji.setVisibility(View.VISIBLE);
                        } else {
                            AlertUtils.showToast(MainActivity.this, "服务器连接失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // falls through to the avatar check
                case HttpCode.TOUXIANG://上传头像
                    // Only an `obj` equal to the String "1" triggers a reload. The image comes
                    // from the PORTAIT value saved earlier, not from the message.
                    if (msg.obj.equals("1")) {
                        String s = SaveParam.getInstance().getLoginParam(MainActivity.this, SaveParam.PORTAIT);
                        if (s != null && !s.isEmpty()) {
                            Picasso.with(MainActivity.this)
                                    .load(s)
                                    .into(iv_head);
                        }
                    }
                    break;
                // Forced logout uses the same steps as the "switch account" confirmation: reset
                // ACCOUNT to "1", clear data, open login, finish.
                case HttpCode.RELOGIN://退出登录
                     SaveParam.getInstance().saveCustomizeParam(MainActivity.this, SaveParam.ACCOUNT, "1");
                    SaveParam.getInstance().clearData(MainActivity.this);
                    Intent settingintent = new Intent();
                    settingintent.setClass(MainActivity.this, LoginAndRegisterActivity.class);
                    startActivity(settingintent);
                    overridePendingTransition(R.anim.rightin, R.anim.rightout);
                    finish();
                    break;
            }

        }
    };


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs after onCreate and on every return to this screen, so profile, signature and videos are
     * refetched each time it becomes visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Both flags in Content are reset to 0 before the new requests go out.
        Content.changegradeinfoflag = 0;//将数据库身份，年级恢复为刷新成功
        Content.changeadressinfoflag = 0;//将数据库区域，学校恢复为刷新成功
        String userID = SaveParam.getInstance().getLoginParam(MainActivity.this, "userId");
        String typeaccount = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.ACCOUNT);
        String childsID = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.CHILDSID);
        try {
            // The profile request always uses the numeric userId. Signature and videos use
            // CHILDSID instead when the account type is 2. A parse failure of userId or ACCOUNT
            // skips all three requests.
            long id = Long.parseLong(userID);
            int typeaccount1 = Integer.parseInt(typeaccount);
            HttpManager.getInstance().getpresonalinfo(this, id, typeaccount1, handler);
            Object o = (typeaccount1 == 2) ? childsID : id;
            Log.e("test", "个性签名的ID" + o);
            HttpManager.getInstance().getsignatures(MainActivity.this, o, typeaccount1, handler);
            HttpManager.getInstance().getstuyvidioinfo(MainActivity.this, o, handler);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * HeadDialog callback. The id is CHILDSID for account type "2" and userId otherwise, and it is
     * passed as a String to the avatar requests.
     */
    @Override
    public void heard(Context context, View v, final int headPosition) {
        String typeaccount = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.ACCOUNT);
        String userID;
        if ("2".equals(typeaccount)) {
            userID = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.CHILDSID);
        } else {
            userID = SaveParam.getInstance().getLoginParam(MainActivity.this, "userId");
        }
        switch (v.getId()) {
            case R.id.take_pic://拍照
                // Without camera permission nothing happens here; only the permission callback
                // under code 0 starts the camera after a grant.
                if (PermissionUtil.hasCameraPermission(this)) {
                    uploadAvatarFromPhotoRequest();
                }
                break;
            case R.id.xiangce:
                uploadAvatarFromAlbumRequest();
                break;
            case R.id.oktakephone:
                String picUrl;
                // Positions 1 to 4 each show a bundled avatar at once and send the matching fixed
                // URL to the server. Any other position only shows header_default locally and
                // sends no request.
                if (headPosition == 1) {
                    iv_head.setImageDrawable(null);
                    iv_head.setImageResource(R.mipmap.default_avatar1);
                    picUrl = "http://assets.example/static/default_avatar1.png";
                    try {
                        HttpManager.getInstance().headerdeft(MainActivity.this, userID, typeaccount, picUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (headPosition == 2) {
                    iv_head.setImageDrawable(null);
                    iv_head.setImageResource(R.mipmap.default_avatar2);
                    picUrl = "http://assets.example/static/default_avatar2.png";
                    try {
                        HttpManager.getInstance().headerdeft(MainActivity.this, userID, typeaccount, picUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (headPosition == 3) {
                    iv_head.setImageDrawable(null);
                    iv_head.setImageResource(R.mipmap.default_avatar3);
                    picUrl = "http://assets.example/static/default_avatar3.png";
                    try {
                        HttpManager.getInstance().headerdeft(MainActivity.this, userID, typeaccount, picUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (headPosition == 4) {
                    iv_head.setImageDrawable(null);
                    iv_head.setImageResource(R.mipmap.default_avatar4);
                    picUrl = "http://assets.example/static/default_avatar4.png";
                    try {
                        HttpManager.getInstance().headerdeft(MainActivity.this, userID, typeaccount, picUrl);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    iv_head.setImageDrawable(null);
                    iv_head.setImageResource(R.mipmap.header_default);
                }

                break;
        }
    }

    /**
     * 从相机获取
     */
    private void uploadAvatarFromPhotoRequest() {
        // The camera writes its full-size photo to `uri` instead of returning a thumbnail. The
        // read-grant flag lets the camera app open the FileProvider Uri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 设置文件读取权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("orientation", 0);// 摄像头后置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result comes back in onActivityResult, which uploads `file` without a crop step.
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * 从相册获取
     */
    private void uploadAvatarFromAlbumRequest() {
        // Lets the user pick any image; the chosen Uri comes back under REQUEST_CODE_ALBUM and is
        // cropped before upload.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_ALBUM);
    }

    /**
     * Request codes that route results in onActivityResult: camera, album pick and crop.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_ALBUM = 2;
    private static final int REQUEST_CODE_CROUP_PHOTO = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled camera, picker or crop leaves the avatar
        // unchanged and uploads nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    if (data != null) {
                        String uriString;
                        Uri newUri;
                        // Below Android N, the picked content Uri is turned into a file path and
                        // then into a file: Uri for the crop app. From N on, the content Uri is
                        // passed through unchanged.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            uriString = CropUtils.getPath(MainActivity.this, data.getData());// Uri -> String
                            newUri = Uri.parse("file:///" + uriString);
                        } else {
                            newUri = data.getData();// 在android 7.0直接使用content类型的uri
                        }
                        if (newUri != null) {
                            startPhotoZoom(newUri);
                        } else {
                            Toast.makeText(this, "没有得到相册图片", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    // Camera and crop results both upload `file`, which works because both apps
                    // were told to write to `uri`.
                    uploadAvatarFromPhoto();
                    break;
                case REQUEST_CODE_CROUP_PHOTO:
                    uploadAvatarFromPhoto();
                    break;
            }
        }
    }

    /**
     * 上传图像
     */
    private void uploadAvatarFromPhoto() {
        // Always uploads the shared cache file, whichever step produced it.
        compressAndUploadAvatar(file.getPath());
    }

    /**
     * 压缩图像，并上传
     */
    private void compressAndUploadAvatar(String fileSrc) {
        // 压缩
        FileUtil.getSmallBitmap(this, fileSrc);
        // 上传到服务器
        String typeaccount = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.ACCOUNT);
        // The id is chosen by account type exactly as in `heard`.
        String userID;
        if ("2".equals(typeaccount)) {
            userID = SaveParam.getInstance().getCustomizeParam(MainActivity.this, SaveParam.CHILDSID);
        } else {
            userID = SaveParam.getInstance().getLoginParam(MainActivity.this, "userId");
        }
        try {
            // The original `fileSrc` path is uploaded together with the account id and type, and
            // the reply is delivered to `handler`.
            HttpManager.getInstance().header(MainActivity.this, userID, typeaccount, fileSrc, handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the system crop action on the picked image. The parameter `uri` is the source, while
     * `this.uri` is the output.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 允许读取URI，并允许写入输出的URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // The same Uri as the camera's; the grant above reaches it through the ClipData.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, this.uri));
        // outputFormat设置图片格式
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, REQUEST_CODE_CROUP_PHOTO);
    }

    /**
     * 申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 0 is the camera permission for avatar photos, and code 1 is storage permission for
        // the update check. Other codes go to super.
        switch (requestCode) {
            case 0: {
                // An empty grantResults array, which arrives when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 拍照
                    uploadAvatarFromPhotoRequest();
                } else {
                    // 关闭摄像头权限影响扫描功能
                    if (!SharedPreferenceMark.getHasShowCamera()) {
                        SharedPreferenceMark.setHasShowCamera(true);
                        new DialogPermission(this, "关闭摄像头权限影响扫描功能");
                    } else {
                        Toast.makeText(this, "未获取摄像头权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 检查更新
                    UpdateChecker checker = new UpdateChecker(this);
                    checker.checkForUpdates();
                } else {
                    // A storage denial shows the explanation dialog or a toast depending on the
                    // same camera flag; this branch does not change the flag.
                    if (!SharedPreferenceMark.getHasShowCamera()) {
                        new DialogPermission(this, "没有存储权限将导致应用无法更新");
                    } else {
                        Toast.makeText(this, "未获取存储权限，将导致应用无法更新", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * 切换年级对话框
     */
    private void showSwitchDialog() {
        // 加载布局
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        // 创建dialog
        hintDialog = new Dialog(this, R.style.CustomHintDialog);
        middle_btn = v.findViewById(R.id.middle_btn);
        primary_btn = v.findViewById(R.id.primary_btn);
        hintDialog.addContentView(v, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping outside only dismisses the dialog; GRADENS changes only through the two buttons.
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.show();
        // 设置按钮的点击事件
        middle_btn.setOnClickListener(this);
        primary_btn.setOnClickListener(this);
    }

    /**
     * Time in ms of the last Back press that showed the exit hint. Starting at 0 makes the first
     * press always show the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two Back presses within 2000 ms exit the app. For example, a press at t=10000 shows
            // the toast and stores 10000; a press at t=11500 gives 1500, which is not over 2000,
            // so exit() runs. A press at t=12500 would show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                SysApplication.getInstance().exit();
            }
            // Back is consumed here without calling super. Other keys go to the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Portrait URL from the latest profile reply, set in the GETINFO branch of the handler.
     */
    String portrait;
}
