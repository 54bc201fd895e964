package com.mylhyl.circledialog.params;

import android.view.Gravity;

// Stand-in for the circle-dialog library (no registry serves it): the text part's settings.
public class TextParams {
    public String text;
    public int gravity = Gravity.CENTER;
    public int[] padding = {30, 30, 30, 30};
}
