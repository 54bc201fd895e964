/*
 * Shows a permission explanation dialog whose confirm button opens this app's system settings
 * page, and offers a shortcut for showing a progress dialog.
 */
package com.dalberio.personalcenter.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限说明对话框与加载进度框
 */
public class DialogPermission {

    /**
     * The dialog appears as soon as the object is constructed; the instance keeps no reference to
     * it, and the cancel button only closes it.
     */
    public DialogPermission(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Passes every argument straight to ProgressDialog.show and returns the showing dialog, which
     * the caller must dismiss.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
                                              boolean indeterminate, boolean cancelable,
                                              DialogInterface.OnCancelListener cancelListener) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable, cancelListener);
    }
}
