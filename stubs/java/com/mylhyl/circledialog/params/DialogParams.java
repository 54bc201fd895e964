package com.mylhyl.circledialog.params;

import android.view.Gravity;

// Stand-in for the circle-dialog library (no registry serves it): the dialog's settings.
public class DialogParams {
    public int gravity = Gravity.CENTER;
    public float width = 0.8f;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
}
