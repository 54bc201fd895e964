/*
 * Asks the server for this app's published versions and, if the highest version code beats the
 * installed one, shows a dialog that can open the download link. checkForUpdates sends the package
 * and app name along with handler. The reply comes back to handler, which picks the newest entry
 * and decides whether to prompt.
 */
package com.dalberio.personalcenter.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalberio.personalcenter.R;
import com.dalberio.personalcenter.http.HttpCode;
import com.dalberio.personalcenter.http.HttpManager;
import com.dalberio.personalcenter.model.AppVersion;
import com.dalberio.personalcenter.util.VersionCodeUtils;

import java.util.List;

/**
 * 检查更新:服务器上有比本应用版本号大的版本时弹框提示
 */
public class UpdateChecker {
    private Activity activity;

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdates() {
        HttpManager.getInstance().updateAPP(activity, activity.getPackageName(), activity.getString(R.string.app_name), handler);
    }

    /**
     * Created together with the UpdateChecker, so it runs on that thread's Looper; the checker
     * must be built on the main thread for the dialog to show there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpCode.APPUPDATE_SUCESS) {
                AppVersion newest = null;
                // For example, server codes 5, 7 and 6 with installed code 6 pick 7 and prompt. An
                // empty list leaves newest null and shows nothing, and other message codes are
                // ignored.
                for (AppVersion version : (List<AppVersion>) msg.obj) {
                    if (newest == null || version.getVersioncode() > newest.getVersioncode()) {
                        newest = version;
                    }
                }
                if (newest != null && newest.getVersioncode() > VersionCodeUtils.getVersionCode()) {
                    showDialog(newest);
                }
            }
        }
    };

    private void showDialog(final AppVersion version) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.getVersion_name())
                .setMessage(version.getMsg())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
