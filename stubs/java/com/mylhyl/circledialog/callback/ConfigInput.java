package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.InputParams;

// Stand-in for the circle-dialog library (no registry serves it): the input field's settings.
public interface ConfigInput {
    void onConfig(InputParams params);
}
