package com.mylhyl.circledialog.view.listener;

import android.view.View;

// Stand-in for the circle-dialog library (no registry serves it): the input button's listener.
public interface OnInputClickListener {
    void onClick(String text, View v);
}
