/*
 * Shows the user's textbook edition for each subject in a grid and lets the user change and submit
 * them. When the view is first built, and again each time the page becomes visible, it reads ids
 * from SaveParam and calls HttpManager.getpublishinfo. The reply comes back through handler as
 * PUBLISH_SUCESS, which refills the list behind the grid adapter and copies each subject's press
 * into one of ten String fields. Tapping a cell stores its subject under SaveParam.SUBJECT and
 * opens VerSionDialog. The dialog reports the chosen edition through versionOnItemClick, which
 * updates the tapped cell and the matching field. The submit button sends all ten fields to
 * changepublishinfo.
 */
package com.dalberio.personalcenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.ChangePresonalInfoActivity;
import com.dalberio.personalcenter.adapter.GridAdapter;
import com.dalberio.personalcenter.customdialog.VerSionDialog;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.interfaces.DialogCallBack;
import com.dalberio.personalcenter.model.DefautPublishInfo;
import com.dalberio.personalcenter.model.VersionInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for grid taps and button clicks, and it is also the
 * DialogCallBack.VersionCallBack handed to VerSionDialog.getInstance, so the dialog's pick returns
 * to versionOnItemClick here.
 */
public class VersionsInfoFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, DialogCallBack.VersionCallBack {
    private GridView gridView;
    private GridAdapter sim_adapter;
    private View mView;
    public static String TABLAYOUT_FRAGMENT = "versionfragment";
    private int type;
    private ImageView cances;
    private TextView sub;

    /**
     * This is the same list object given to sim_adapter in initData, so handler clears and refills
     * it in place; notifyDataSetChanged is then enough to redraw the grid.
     */
    private ArrayList<DefautPublishInfo.DataBean> defautPublishInfos = new ArrayList<>();
    private LinearLayout tv_presons;
    /**
     * These views belong to the grid cell tapped last. onItemClick sets them and
     * versionOnItemClick writes into them.
     */
    private ImageView image_publish;
    private TextView publish;
    /**
     * These hold one press name per subject. They are filled from the server reply, overwritten by
     * dialog picks, and submitted as they stand, so a subject with no row and no pick is sent as
     * null.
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

    public VersionsInfoFragment() {
    }

    /**
     * Stores type in the arguments bundle under the key TABLAYOUT_FRAGMENT.
     */
    public static VersionsInfoFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putSerializable(TABLAYOUT_FRAGMENT, type);
        VersionsInfoFragment fragment = new VersionsInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching mView means the view is inflated, and the first request sent, once per fragment
        // instance; later calls, such as when the pager recreates the page, return the same view.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_changge_version_info, container, false);
            String userID = SaveParam.getInstance().getLoginParam(getActivity(), "userId");
            String graderid = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.GRADENS);
            String accounts = SaveParam.getInstance().getCustomizeParam(getActivity(),SaveParam.ACCOUNT);
            String childID = SaveParam.getInstance().getCustomizeParam(getActivity(),SaveParam.CHILDSID);
            // The parse calls throw NumberFormatException on a missing or non-numeric stored value
            // (parseInt(null) throws it as well). In that case no request is sent, but the views
            // are still set up, leaving an empty grid.
            try {
                int graderIDs = Integer.parseInt(graderid);
                Object ownerId = null;
                // This local hides the field of the same name. In both branches it is the parsed
                // account type: for account "2" it is type 2 with the child id String as owner,
                // and for "1" it is type 1 with the user id parsed to a Long.
                int type;
                // account type "2" requests by the child id, otherwise by the user id
                if ("2".equals(accounts)) {
                    type = Integer.parseInt(accounts);
                    ownerId = childID;
                }else {
                    type = Integer.parseInt(accounts);
                    ownerId = Long.parseLong(userID);
                }
                HttpManager.getInstance().getpublishinfo(getActivity(), ownerId,graderIDs,type, handler);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // initData must have run before the first PUBLISH_SUCESS is handled, because
            // handleMessage calls notifyDataSetChanged on sim_adapter.
            initView(mView);
            initData();
            setLister();
        }
        return mView;
    }

    private void initView(View mView) {
        gridView = mView.findViewById(R.id.grideview);
        cances = mView.findViewById(R.id.cancel);
        sub = mView.findViewById(R.id.version_sub);
        tv_presons = mView.findViewById(R.id.tv_presons);
    }

    private void initData() {
        sim_adapter = new GridAdapter(defautPublishInfos, getActivity());
        gridView.setAdapter(sim_adapter);
    }

    private void setLister() {
        gridView.setOnItemClickListener(this);
        sub.setOnClickListener(this);
        tv_presons.setOnClickListener(this);
        cances.setOnClickListener(this);
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment. Only PUBLISH_SUCESS is acted on, and any other message code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpCode.PUBLISH_SUCESS:
                    defautPublishInfos.clear();
                    // The unchecked cast requires msg.obj to be a List of
                    // DefautPublishInfo.DataBean.
                    defautPublishInfos.addAll((List<DefautPublishInfo.DataBean>) msg.obj);
                    sim_adapter.notifyDataSetChanged();
                    // Each row's subject is matched against the ten subject strings. A subject
                    // that matches none is skipped, and a later row for the same subject
                    // overwrites an earlier one.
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
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The subject is kept in SaveParam rather than in a field, and versionOnItemClick reads it
        // back to choose which press field to set. Position indexes defautPublishInfos, the same
        // list the adapter shows.
        SaveParam.getInstance().saveLoginParam(getActivity(), SaveParam.SUBJECT,defautPublishInfos.get(position).getSubject());
        VerSionDialog.getInstance(VersionsInfoFragment.this).show(getChildFragmentManager(), "VerSionDialog");
        // DialogFragment.show only commits a transaction, so these lookups finish before the
        // dialog appears and before the user can make a pick.
        image_publish = view.findViewById(R.id.image_publish);
        publish = view.findViewById(R.id.tv_publish);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            String userID = SaveParam.getInstance().getLoginParam(getActivity(), "userId");
            String graderid = SaveParam.getInstance().getLoginParam(getActivity(), SaveParam.VIEGREADE);
            String accounts = SaveParam.getInstance().getCustomizeParam(getActivity(),SaveParam.ACCOUNT);
            String childID = SaveParam.getInstance().getCustomizeParam(getActivity(),SaveParam.CHILDSID);
            try {
                int graderIDs = Integer.parseInt(graderid);
                Object ownerId = null;
                int type;
                // account type "2" requests by the child id, otherwise by the user id
                if ("2".equals(accounts)) {
                    type = Integer.parseInt(accounts);
                    ownerId = childID;
                }else {
                    type = Integer.parseInt(accounts);
                    ownerId = Long.parseLong(userID);
                }
                HttpManager.getInstance().getpublishinfo(getActivity(), ownerId,graderIDs,type, handler);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes the hosting activity. tv_presons casts the host to
        // ChangePresonalInfoActivity, registers a callback that moves the pager to page 0, then
        // calls forSkip.
        switch (v.getId()) {
            case R.id.cancel:
                getActivity().finish();
                break;
            case R.id.tv_presons:
                ChangePresonalInfoActivity activity = (ChangePresonalInfoActivity) getActivity();
                activity.setFragment2Fragment(new ChangePresonalInfoActivity.Fragment2Fragment() {
                    @Override
                    public void gotoFragment(ViewPager viewPager) {
                        viewPager.setCurrentItem(0);
                    }
                });
                activity.forSkip();
                break;
            case R.id.version_sub:
                Log.e("test", "你提交版本信息");
                // The id is chosen the same way as for the fetch: the child id for account "2",
                // otherwise the user id. It is passed as a String without parsing, and the ten
                // fields are sent as they stand.
                String userID = SaveParam.getInstance().getLoginParam(getActivity(), "userId");
                String childId = SaveParam.getInstance().getCustomizeParam(getActivity(), SaveParam.CHILDSID);
                String accounts = SaveParam.getInstance().getCustomizeParam(getActivity(),SaveParam.ACCOUNT);
                String idname = null;
                try {
                    if ("2".equals(accounts)) {
                        idname = childId;
                    }else {
                        idname = userID;
                    }
                    HttpManager.getInstance().changepublishinfo(getActivity(), idname, chinese, math, english, physics, chemistry, history, geography, political, biology, science);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void versionOnItemClick(ArrayList<VersionInfo.DataBean> data, int position, int type) {
        String imageurl = data.get(position).getPressCover();
        String publishs = data.get(position).getPressName();

        if (imageurl != null) {
            if (!imageurl.isEmpty()) {
                Picasso.with(getActivity()).load(imageurl).into(image_publish);
            }
        }
        publish.setText(publishs);
        String subject = SaveParam.getInstance().getLoginParam(getActivity(),SaveParam.SUBJECT);
        Log.e("test","选择的科目"+subject);
        if("语文".equals(subject)){
            chinese = publishs;
        }else if("数学".equals(subject)){
            math = publishs;
        }else if("英语".equals(subject)){
            english = publishs;
        }else if("物理".equals(subject)){
            physics = publishs;
        }else if("化学".equals(subject)){
            chemistry = publishs;
        }else if("历史".equals(subject)){
            history = publishs;
        }else if("地理".equals(subject)){
            geography = publishs;
        }else if("政治".equals(subject)){
            political = publishs;
        }else if("生物".equals(subject)){
            biology = publishs;
        }else if("科学".equals(subject)){
            science = publishs;
        }
    }
}
