package com.mylhyl.circledialog.params;

// Stand-in for the circle-dialog library (no registry serves it): the input field's settings.
public class InputParams {
    public String hintText;
    public int inputHeight;
}
