/*
 * Installs itself as the process-wide default handler for uncaught exceptions. When one arrives,
 * it hands it to a registered ExceptionHandler or writes a crash report to external storage, then
 * kills the process. init must run first: it stores the context, creates the buffer the report is
 * built in, and registers the handler. The report is one JSON line of app and device details from
 * collectDeviceInfo, followed by the stack traces, and it is saved under a timestamp name.
 * parseFile reads such a file back, taking the first line as JSON and the rest as content.
 */
package com.dalberio.personalcenter.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.dalberio.personalcenter.util.MachineUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls get the same
     * object.
     */
    private static CrashHandler INSTANCE = null;

    /**
     * Built once when the class loads; a file is written here only when external storage reports
     * mounted.
     */
    public static final String LOG_DIR = Environment.getExternalStorageDirectory()
            .toString() + "/hjx/log";

    private Context mContext = null;
    /**
     * Report text shared by collectDeviceInfo and saveCrashInfo2File; it is reset after each crash
     * is handled.
     */
    private StringBuffer log;

    private static final String VERSION_NAME = "VERSION_NAME";
    private static final String VERSION_CODE = "VERSION_CODE";
    private static final String APP_NAME = "APP_NAME";
    private static final String OS_VERSION = "OS_VERSION";
    private static final String DEVICE_NUMBER = "DEVICE_NUMBER";
    private static final String APP_MODLE = "APP_MODLE";
    private static final String MAC_ADDRESS = "MAC_ADDRESS";
    private static final String CRASH_TIME = "CRASH_TIME";

    /**
     * @function 回调接口
     */
    public interface ExceptionHandler {
        /**
         * 处理收集到异常
         *
         * @return true if the exception has been handled , otherwise false
         */
        boolean handleCrash(Context context, Throwable ex);
    }

    /**
     * Optional; when set and its handleCrash returns true, no report file is written.
     */
    private ExceptionHandler exceptionH = null;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static synchronized CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }

        return INSTANCE;
    }

    /**
     * register a customize exception handler
     */
    public void registerHandler(ExceptionHandler handler) {
        this.exceptionH = handler;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        log = new StringBuffer();
        // From here on, a thread with no handler of its own reports uncaught exceptions to this
        // object.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        // A registered handler returning true replaces the file report; false or no handler falls
        // back to the file. Device info is collected before saving because the file holds this
        // buffer's text with the trace appended.
        if (!handleException(ex)) {
            collectDeviceInfo(mContext);
            saveCrashInfo2File(ex);
        }

        log.setLength(0);// Clear it;

        // The process is ended on both paths; System.exit(1) runs only if killProcess has not
        // already ended it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     */
    private boolean handleException(Throwable ex) {

        if (exceptionH == null) {
            return false;
        }

        return exceptionH.handleCrash(mContext, ex);
    }

    /**
     * 收集设备参数信息
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (pi != null) {
                String appName = pi.applicationInfo.loadLabel(pm).toString();
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";

                // Opens the JSON object without closing it; the second try block adds the last two
                // fields and the closing brace.
                log.append("{\"").append(APP_NAME).append("\":\"")
                        .append(appName).append("\",\"")
                        .append(VERSION_NAME).append("\":\"")
                        .append(versionName).append("\",\"")
                        .append(OS_VERSION).append("\":\"")
                        .append(Build.VERSION.RELEASE).append("\",\"")
                        .append(VERSION_CODE).append("\":\"")
                        .append(versionCode).append("\",\"")
                        .append(APP_MODLE).append("\":\"")
                        .append(Build.MODEL).append("\",\"")
                        .append(CRASH_TIME).append("\":\"")
                        .append(System.currentTimeMillis()).append("\"");
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured when collect package info", e);

            // Whatever the first attempt had appended is dropped, so the fallback object with
            // "unkown" values starts exactly once.
            log.setLength(0);
            log.append("{\"").append(APP_NAME).append("\":\"")
                    .append("unkown").append("\",\"").append(VERSION_NAME)
                    .append("\":\"").append("unkown").append("\",\"")
                    .append(OS_VERSION).append("\":\"")
                    .append(Build.VERSION.RELEASE).append("\",\"")
                    .append(VERSION_CODE).append("\":\"").append("unkown")
                    .append("\",\"").append(APP_MODLE).append("\":\"")
                    .append(Build.MODEL).append("\",\"").append(CRASH_TIME)
                    .append("\":\"")
                    .append(System.currentTimeMillis()).append("\"");
        }

        try {
            // Appends the device number and MAC address and closes the JSON object. getMacAddress
            // returns null on failure, and StringBuffer appends that as the text "null". The device
            // number is read first, so that when reading it throws, nothing is appended twice.
            String serial = getCPUSerial(ctx);
            log.append(",\"").append(DEVICE_NUMBER).append("\":\"")
                    .append(serial).append("\",\"")
                    .append(MAC_ADDRESS).append("\":\"")
                    .append(getMacAddress(ctx)).append("\"}");
        } catch (Exception e) {
            // The fallback also closes the object, so the first line stays well-formed JSON when
            // reading the device number throws.
            log.append(",\"").append(DEVICE_NUMBER).append("\":\"")
                    .append("unkown").append("\",\"").append(MAC_ADDRESS)
                    .append("\":\"").append("unkown").append("\"}");
            Log.e(TAG, "an error occured when collect package info", e);
        }
    }

    /**
     * 得到设备机器码
     *
     * @return Machine Serial Number of current CPU
     */
    private String getCPUSerial(Context context) {
        return MachineUtil.getMachineCode(context);
    }

    /**
     * get the mac address of wifi
     *
     * @return String
     */
    private String getMacAddress(Context mContext) {
        // Stays null if the Wi-Fi service or its connection info cannot be read; the exception is
        // only logged.
        String ret = null;

        try {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            ret = info.getMacAddress();
        } catch (Exception e) {
            Log.e(TAG, "get wifi address wrong", e);
        }

        return ret;
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    private String saveCrashInfo2File(Throwable ex) {
        // Prints the top throwable and then walks the cause chain, printing each cause's own trace
        // into one string.
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        String result = info.toString();
        // The trace goes after a newline so the device JSON stays alone on the first line, which
        // parseFile relies on.
        log.append("\n").append(result);
        String fileName = null;
        try {
            long timestamp = System.currentTimeMillis();
            // The name is the current time in milliseconds plus ".log". When storage is not
            // mounted, nothing is written but the name is still returned; it is null only when
            // writing throws.
            fileName = timestamp + ".log";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = LOG_DIR;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // For example, a time of 1234567 gives LOG_DIR + "/1234567.log".
                FileOutputStream fos = new FileOutputStream(path + "/" + fileName);
                fos.write(log.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            fileName = null;
        }

        return fileName;
    }

    /**
     * 解析日志文件的内容
     */
    @Deprecated
    public Map<String, String> parseFile(String filePath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(filePath));
            // 第一行是JOSN描述
            String line = reader.readLine();

            // The first line must be valid JSON; otherwise the exception is caught and null is
            // returned. optString yields an empty string for a missing key.
            JSONObject jsonObj = new JSONObject(line);
            Map<String, String> map = new HashMap<String, String>();
            map.put("APP_NAME", jsonObj.optString("APP_NAME"));
            map.put("APP_MODLE", jsonObj.optString("APP_MODLE"));
            map.put("VERSION_NAME", jsonObj.optString("VERSION_NAME"));
            map.put("VERSION_CODE", jsonObj.optString("VERSION_CODE"));
            map.put("CRASH_TIME", jsonObj.optString("CRASH_TIME"));

            StringBuffer sb = new StringBuffer();
            int read = -1;
            char[] buf = new char[1024];
            // Everything after the first line is read in 1024-char chunks into CONTENT; an empty
            // remainder gives an empty string.
            while ((read = reader.read(buf)) != -1) {
                sb.append(buf, 0, read);
            }

            map.put("CONTENT", sb.toString());
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on both the success and the failure path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
