/*
 * Gathers a device's identity into a DevicesInfo holder: the machine code from MachineUtil, the
 * Build model string and the MAC address reported by the Wi-Fi service.
 */
package com.dalberio.personalcenter.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 设备信息:机器码、型号、mac地址
 */
public class GetDevicesUtil {

    public static DevicesInfo getDevicesInfo(Context context) {
        DevicesInfo info = new DevicesInfo();
        info.deviceNumber = MachineUtil.getMachineCode(context);
        info.deviceModel = Build.MODEL;
        info.mac = getMacAddress(context);
        return info;
    }

    public static String getMacAddress(Context context) {
        // The Wi-Fi service is looked up through the application context rather than the caller's
        // context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Read-only holder whose fields are filled only by getDevicesInfo, which can assign the
     * private fields directly because the class is nested.
     */
    public static class DevicesInfo {
        private String deviceNumber;
        private String deviceModel;
        private String mac;

        public String getDeviceNumber() {
            return deviceNumber;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getMac() {
            return mac;
        }
    }
}
