package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

// Stand-in for the circle-dialog library (no registry serves it): the dialog's settings.
public interface ConfigDialog {
    void onConfig(DialogParams params);
}
