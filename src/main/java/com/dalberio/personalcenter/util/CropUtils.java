/*
 * Converts dp to pixels and resolves an image Uri to a file path.
 */
package com.dalberio.personalcenter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class CropUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uri转文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Other schemes are looked up in the media store's data column; the result stays null when
        // the query returns no cursor or no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
