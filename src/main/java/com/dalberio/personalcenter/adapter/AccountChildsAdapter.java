/*
 * Shows the parent's child accounts as a RecyclerView list followed by one footer row for adding a
 * new child. Each body row binds a ChildsInfo.DataBean, and its switch and delete buttons open a
 * CircleDialog confirm box before calling HttpManager; switching also writes the chosen child's id
 * and grade through SaveParam before the request. The stored SaveParam.ACCOUNT value decides
 * whether a row can be marked as in use. The footer sets Content.accountflag and opens
 * RegisterInfoActivity, and setList swaps the whole list and redraws it.
 */
package com.dalberio.personalcenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.activity.RegisterInfoActivity;
import com.dalberio.personalcenter.db.Content;
import com.dalberio.personalcenter.db.SaveParam;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.model.ChildsInfo;
import com.dalberio.personalcenter.util.GetDevicesUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AccountChildsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Body rows in display order; getBodySize reads it directly, so it must be non-null whenever
     * the list is measured or bound.
     */
    private List<ChildsInfo.DataBean> specailList;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value would yield a null holder there.
     */
    private static final int BODY_TYPE = 0x0002;
    private static final int FOOT_TYPE = 0x0003;
    /**
     * Footer rows after the body; it is only ever 1 here, so getItemCount is the body size plus
     * one and isFoot is true only for the last position.
     */
    private int footCount = 1;
    private LayoutInflater mInflater;
    private Context mContext;

    // 如果有点击事件的话
    public OnItemClickListener mOnItemClickListener;

    /**
     * Keeps the caller's list by reference, so later changes to it show only after a notify call
     * such as the one in setList. The click handlers cast mContext to FragmentActivity and
     * Activity, so the context passed here must be a FragmentActivity.
     */
    public AccountChildsAdapter(ArrayList<ChildsInfo.DataBean> specailList, Context context) {

        mContext = context;
        this.specailList = specailList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
        // Passes the view's tag as the position, so any view registered with this listener must
        // carry an Integer tag; with no listener set, the click is ignored.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    /**
     * 获取主体条目数量
     *
     * @return 主体条目数量
     */
    private int getBodySize() {
        return specailList.size();
    }

    /**
     * 判断是否是脚
     *
     * @param position 位置
     * @return 是否是脚
     */
    private boolean isFoot(int position) {
        // Example: with 3 children, positions 0 to 2 are body rows and position 3, the last one,
        // is the footer.
        return footCount != 0 && position >= getBodySize();
    }

    /**
     * 重写方法，根据条目位置返回条目类型
     */
    @Override
    public int getItemViewType(int position) {
        if (isFoot(position)) {
            return FOOT_TYPE;
        }
        return BODY_TYPE;
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    /**
     * Replaces the list reference and redraws every row; the caller keeps ownership of the list it
     * passes.
     */
    public void setList(List<ChildsInfo.DataBean> list) {
        this.specailList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type; only the two types from getItemViewType reach this
        // switch.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case BODY_TYPE:
                holder = new AccountChildsHolder(mInflater.inflate(R.layout.recycler_childaccunt_item_view, parent, false));
                break;
            case FOOT_TYPE:
                holder = new FootViewHolder(mInflater.inflate(R.layout.activity_account_management_add, parent, false));
                break;
            default:

                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read again on each bind. The value "1" means the main parent account. Any other value,
        // including the "2" stored when switching below, enables the in-use marking.
        final String account = SaveParam.getInstance().getCustomizeParam(mContext, SaveParam.ACCOUNT);
        if (holder instanceof AccountChildsHolder) {
            // Only body positions reach here, because the footer is the last position, so get
            // never runs past the end of the list.
            final ChildsInfo.DataBean bean = specailList.get(position);
            // A null entry skips all binding, so the row keeps whatever the recycled holder showed
            // before.
            if (bean != null) {
                // A null or empty image skips the Picasso load and shows the default head.
                if (bean.getImage() != null && !bean.getImage().isEmpty()) {
                    Picasso.with(mContext).load(bean.getImage()).into(((AccountChildsHolder) holder).iv_child_head);
                } else {
                    Picasso.with(mContext).cancelRequest(((AccountChildsHolder) holder).iv_child_head);
                    ((AccountChildsHolder) holder).iv_child_head.setImageResource(R.mipmap.header_default);
                }
                ((AccountChildsHolder) holder).iv_child_name.setText(bean.getName());
                ((AccountChildsHolder) holder).iv_child_grade.setText(bean.getGrade());
                ((AccountChildsHolder) holder).iv_child_school.setText(bean.getSchool());
                ((AccountChildsHolder) holder).iv_child_adress.setText(bean.getRegion());
                 /*判断是否为 主账户的     家长账户*/
                if (account.equals("1")) {
                    ((AccountChildsHolder) holder).chang_account.setText("切换用户");
                    ((AccountChildsHolder) holder).chang_account.setEnabled(true);
                    ((AccountChildsHolder) holder).delete_account.setEnabled(true);
                    ((AccountChildsHolder) holder).iv_using_pic.setVisibility(View.GONE);
                    ((AccountChildsHolder) holder).ll_backgrangd.setBackgroundResource(R.drawable.corcle_black_bg);
                } else {
                    // Under a child login, only the row whose status equals "已使用" is marked as in
                    // use, and both of its buttons are disabled so the current child can't be
                    // switched to or deleted. Every branch sets the text, both enabled flags, the
                    // marker and the background, so a recycled row never keeps the previous row's
                    // state.
                    if ("已使用".equals(bean.getStatus())) {
                        ((AccountChildsHolder) holder).chang_account.setText("使用中");
                        ((AccountChildsHolder) holder).chang_account.setEnabled(false);
                        ((AccountChildsHolder) holder).delete_account.setEnabled(false);
                        ((AccountChildsHolder) holder).iv_using_pic.setVisibility(View.VISIBLE);
                        ((AccountChildsHolder) holder).ll_backgrangd.setBackgroundResource(R.drawable.corcle_blue_bg);
                    } else {
                        ((AccountChildsHolder) holder).chang_account.setText("切换用户");
                        ((AccountChildsHolder) holder).chang_account.setEnabled(true);
                        ((AccountChildsHolder) holder).delete_account.setEnabled(true);
                        ((AccountChildsHolder) holder).iv_using_pic.setVisibility(View.GONE);
                        ((AccountChildsHolder) holder).ll_backgrangd.setBackgroundResource(R.drawable.corcle_black_bg);
                    }
                }

                /*删除子账户*/
                ((AccountChildsHolder) holder).delete_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both button listeners are set again on every bind and capture this bean,
                        // so a recycled row's buttons act on the child it shows now. The dialog
                        // can't be cancelled by an outside touch or back, and the delete request
                        // with the child's sub-account id is sent only from 确定.
                        new CircleDialog.Builder((FragmentActivity) mContext)
                                .setCanceledOnTouchOutside(false)
                                .setWidth(0.4f)
                                .setCancelable(false)
                                .setText("您确定删除该子账户？")
                                .setNegative("取消", null)
                                .setPositive("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 执行删除账户的操作
                                        HttpManager.getInstance().deletechildAccountinfo(mContext, bean.getSubAccountId());
                                    }
                                })
                                .show();
                    }
                });

                /*切换子账户*/
                ((AccountChildsHolder) holder).chang_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same non-cancelable confirm dialog as delete; none of the switch steps
                        // run unless 确定 is pressed.
                        new CircleDialog.Builder((FragmentActivity) mContext)
                                .setCanceledOnTouchOutside(false)
                                .setWidth(0.4f)
                                .setCancelable(false)
                                .setText("您确定切换为该子账户？")
                                .setNegative("取消", null)
                                .setPositive("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 执行切换用户的操作
                                        Content.changgeaccountflag = 2;
                                        String grade = SaveParam.getInstance().getLoginParam(mContext, SaveParam.GRADENS);

                                        // Both grades are parsed only to see whether they are
                                        // numeric: the parsed values are discarded, and a
                                        // NumberFormatException is printed and ignored, so the
                                        // switch goes on either way.
                                        try {
                                            Integer.parseInt(grade);
                                            Integer.parseInt(bean.getGradeId());
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }

                                        // Saved before the request is sent: ACCOUNT becomes "2",
                                        // which onBindViewHolder treats as a child login, along
                                        // with the child's id and grade id.
                                        SaveParam.getInstance().saveCustomizeParam(mContext, SaveParam.ACCOUNT, "2");
                                        SaveParam.getInstance().saveCustomizeParam(mContext, SaveParam.CHILDSID, bean.getSubAccountId());
                                        SaveParam.getInstance().saveCustomizeParam(mContext, SaveParam.CHILDSGRADENSss, bean.getGradeId());

                                        // The device number goes into the switch request with the
                                        // child's and parent's ids; the trailing 2 is the same
                                        // value written to Content.changgeaccountflag above.
                                        String devicenumber = GetDevicesUtil.getDevicesInfo(mContext).getDeviceNumber();
                                        // 进行切换子账号操作
                                        HttpManager.getInstance().changechildAccountinfo(mContext, bean.getSubAccountId(),
                                                bean.getParentId(), devicenumber, 2);
                                    }
                                })
                                .show();
                    }
                });
            }

        } else if (holder instanceof FootViewHolder) {

            ((FootViewHolder) holder).add_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content.accountflag is a shared static written before the activity starts;
                    // overridePendingTransition runs right after startActivity and needs mContext
                    // to be an Activity.
                    Content.accountflag = 2;
                    Intent account = new Intent();
                    account.setClass(mContext, RegisterInfoActivity.class);
                    mContext.startActivity(account);
                    ((Activity) mContext).overridePendingTransition(R.anim.rightin, R.anim.rightout);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One more than the list size for the footer, so an empty list still shows the add row.
        return getBodySize() + footCount;
    }

    /**
     * Holds only the footer's add button; its listener is attached in onBindViewHolder, not here.
     */
    private static class FootViewHolder extends RecyclerView.ViewHolder {
        LinearLayout add_account;

        public FootViewHolder(View itemView) {
            super(itemView);
            add_account = itemView.findViewById(R.id.add_account);

        }
    }

    /**
     * Looks up the row's views once per inflated layout so binding doesn't search the tree again;
     * delete_account maps to the delete_child_account id.
     */
    private static class AccountChildsHolder extends RecyclerView.ViewHolder {
        ImageView iv_child_head, iv_using_pic;
        TextView iv_child_name, iv_child_grade, iv_child_school, iv_child_adress, delete_account, chang_account;
        LinearLayout ll_backgrangd;

        public AccountChildsHolder(View itemView) {

            super(itemView);
            iv_child_head = itemView.findViewById(R.id.iv_child_head);
            iv_child_name = itemView.findViewById(R.id.iv_child_name);
            iv_child_grade = itemView.findViewById(R.id.iv_child_grade);
            iv_child_school = itemView.findViewById(R.id.iv_child_school);
            iv_child_adress = itemView.findViewById(R.id.iv_child_adress);
            delete_account = itemView.findViewById(R.id.delete_child_account);
            chang_account = itemView.findViewById(R.id.chang_account);
            iv_using_pic = itemView.findViewById(R.id.iv_using_pic);
            ll_backgrangd = itemView.findViewById(R.id.ll_backgrangd);

        }
    }

    /**
     * 定义接口，然后到实现页面去实现这个接口
     */
    public interface OnItemClickListener {
        /**
         * 条目点击事件
         *
         * @param view     条目
         * @param position 位置
         */
        void onItemClick(View view, int position);
    }
}
