/*
 * Renders text as a black-and-white QR code with ZXing and optionally overlays a centred logo. It
 * writes the result as a JPEG to filePath and returns the bitmap, or null when encoding, writing
 * or compression fails. The module matrix from QRCodeWriter is copied pixel by pixel into an
 * ARGB_8888 bitmap, and the logo is then drawn over its middle.
 */
package com.dalberio.personalcenter.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成二维码图片(logo不为空时画在中间)并保存到filePath,失败返回null
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest error correction ZXing offers, so the code can stay readable
            // even with the logo covering its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A margin of one module keeps the white border around the code thin.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: (x, y) goes to index y * width + x, which matches the
            // stride width passed to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // logo占二维码宽度的1/5
                int size = width / 5;
                // Keeps the logo's aspect ratio. With width 500 the logo is 100 wide, and a
                // 200x100 logo becomes 100x50; integer division rounds the height down.
                Bitmap small = Bitmap.createScaledBitmap(logo, size, size * logo.getHeight() / logo.getWidth(), true);
                // Centres the logo: for a 500x500 code and a 100x50 logo, the top-left corner
                // lands at (200, 225).
                new Canvas(bitmap).drawBitmap(small, (width - small.getWidth()) / 2f, (height - small.getHeight()) / 2f, null);
            }
            FileOutputStream out = new FileOutputStream(filePath);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // A false from compress gives null even though the file has already been opened for
            // writing.
            return saved ? bitmap : null;
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
