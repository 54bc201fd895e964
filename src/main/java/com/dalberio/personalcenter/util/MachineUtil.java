/*
 * Derives a device identifier by falling back through three sources: the Serial line of
 * /proc/cpuinfo, then the secure ANDROID_ID setting, then Build.SERIAL.
 */
package com.dalberio.personalcenter.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MachineUtil {

    /**
     * 机器码:CPU序列号,读不到时用ANDROID_ID,再不行用Build.SERIAL
     */
    public static String getMachineCode(Context context) {
        String serial = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Scanning goes on to the end of the file, so if several lines start with Serial
                // the last one wins; the value kept is the text after the first colon, trimmed.
                if (line.startsWith("Serial")) {
                    serial = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty serial counts as missing, and a read failure above also leaves serial null and
        // lands here.
        if (serial == null || serial.isEmpty()) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serial != null ? serial : Build.SERIAL;
    }
}
