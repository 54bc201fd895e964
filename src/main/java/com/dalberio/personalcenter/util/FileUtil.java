/*
 * Two file helpers: one returns the absolute path of the app's cache folder, the other decodes an
 * image at a reduced power-of-two sample size. That second helper then overwrites the same file
 * with an 80-quality JPEG of the decoded bitmap and returns that bitmap.
 */
package com.dalberio.personalcenter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 应用的缓存目录(FileProvider的cache-path)
     */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 把图片缩小到长边不超过800像素,并以JPEG写回原文件
     */
    public static Bitmap getSmallBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the long side divided by it is at most 800. For a
        // 3000x2000 image it goes 1, 2, 4 (3000/4 = 750), so the image decodes at about 750x500.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > 800) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            try {
                // The file at path is replaced by the re-encoded JPEG, so later reads see the
                // smaller image; when decoding gives null the file is left as it was.
                FileOutputStream out = new FileOutputStream(path);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
