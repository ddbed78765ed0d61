package com.lorrelix.common.util.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Facts about the device for reports and feedback. The device id is a random id made on first
 * use and kept in the preferences; phone ids (IMEI, IMSI) are "" when the app may not read them.
 */
public class DeviceInfo {

    private static final String DEVICE_ID_KEY = "DEVICE_UUID";
    private static final long LOW_MEMORY_HEAP = 128L * 1024 * 1024;

    public static synchronized String getDeviceId(Context context) {
        String id = PreferenceUtils.getString(context, DEVICE_ID_KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtils.putString(context, DEVICE_ID_KEY, id);
        }
        return id;
    }

    /** The id the server knows the user by: the device id. */
    public static String getWorkerId(Context context) {
        return getDeviceId(context);
    }

    /** The id the push server knows the device by: the device id. */
    public static String getBuildId(Context context) {
        return getDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /** Width x height in pixels, e.g. "1080x2340". */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "none";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        return "other";
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "gsm", "cdma", "sip" or "none". */
    public static String getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int type = tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "gsm";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "cdma";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "sip";
            default:
                return "none";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (!canReadPhoneState(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        if (!canReadPhoneState(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static boolean canReadPhoneState(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Total memory in whole GB, rounded up, e.g. "4G". */
    public static String getRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return toGb(info.totalMem) + "G";
    }

    /** Size of the data partition in whole GB, rounded up, e.g. "64G". */
    public static String getRom(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return toGb(stat.getTotalBytes()) + "G";
    }

    private static long toGb(long bytes) {
        long gb = 1024L * 1024 * 1024;
        return (bytes + gb - 1) / gb;
    }

    /** True when the app may use little heap (128 MB or less), so heavy previews are skipped. */
    public static boolean isLowMemory() {
        return Runtime.getRuntime().maxMemory() <= LOW_MEMORY_HEAP;
    }

    /** A clip shown on one line: line breaks become spaces, outer blanks are dropped. */
    public static String getDisplayText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
    }
}
