/*
 * Keeps window settings from the setters and applies them in onStart, once the fragment's dialog
 * exists: cancel flags, a rounded background, gravity, and a width that is a fraction of the
 * screen width (0.8 of 1080 px gives 864 px).
 */
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

// Stand-in for the circle-dialog library (no registry serves it): a dialog fragment whose content a subclass builds.
public abstract class BaseCircleDialog extends DialogFragment {
    private boolean canceledBack = true;
    private boolean canceledOnTouchOutside = true;
    private int radius;
    private float width = 0.8f;
    private int gravity = Gravity.CENTER;
    private int backgroundColor = Color.WHITE;

    public BaseCircleDialog() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(getContext(), inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        d.setCancelable(canceledBack);
        applyWindow(d, width, gravity, radius, backgroundColor);
    }

    static void applyWindow(Dialog d, float width, int gravity, int radius, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(radius);
        Window w = d.getWindow();
        w.setBackgroundDrawable(bg);
        w.setGravity(gravity);
        w.setLayout((int) (d.getContext().getResources().getDisplayMetrics().widthPixels * width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCanceledBack(boolean canceledBack) {
        this.canceledBack = canceledBack;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
