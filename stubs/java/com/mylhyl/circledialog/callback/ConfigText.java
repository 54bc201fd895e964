package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

// Stand-in for the circle-dialog library (no registry serves it): the text part's settings.
public interface ConfigText {
    void onConfig(TextParams params);
}
