/*
 * Setters chain to collect menu entries and options, and showAsDropDown then builds a focusable
 * PopupWindow below the anchor with one weighted row per entry. Tapping a row closes the popup and
 * reports the row's index. With dimming on, the activity window drops to alpha 0.7 until dismissal
 * sets it back to 1.
 */
package com.zaaach.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the top-right-menu library (no registry serves it): a PopupWindow below the anchor listing the items.
public class TopRightMenu {
    private final Activity mContext;
    private final List<MenuItem> menuItems = new ArrayList<>();
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    private int animationStyle;
    private OnMenuItemClickListener onMenuItemClickListener;

    public TopRightMenu(Activity context) {
        mContext = context;
    }

    public TopRightMenu setHeight(int height) {
        this.height = height;
        return this;
    }

    public TopRightMenu setWidth(int width) {
        this.width = width;
        return this;
    }

    public TopRightMenu showIcon(boolean show) {
        showIcon = show;
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        dimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        needAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        animationStyle = style;
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> items) {
        menuItems.addAll(items);
        return this;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popup = new PopupWindow(content, width, height, true);
        for (int i = 0; i < menuItems.size(); i++) {
            final int position = i;
            MenuItem item = menuItems.get(i);
            TextView t = new TextView(mContext);
            t.setText(item.text);
            t.setTextColor(Color.DKGRAY);
            t.setGravity(Gravity.CENTER_VERTICAL);
            if (showIcon) {
                t.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
            t.setOnClickListener(v -> {
                popup.dismiss();
                onMenuItemClickListener.onMenuItemClick(position);
            });
            content.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        // With needAnimationStyle on and no call to setAnimationStyle, this stub passes style 0,
        // which turns popup animation off. The library instead falls back to its own default
        // animation.
        popup.setAnimationStyle(needAnimationStyle ? animationStyle : 0);
        if (dimBackground) {
            setBackgroundAlpha(0.7f);
            popup.setOnDismissListener(() -> setBackgroundAlpha(1f));
        }
        popup.showAsDropDown(anchor, xoff, yoff);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
