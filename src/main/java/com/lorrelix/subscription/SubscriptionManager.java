/*
 * Holds the user's premium state and subscription expiry in a lazily created singleton. Both are
 * loaded from preferences on first use, and each setter writes its change back. The premium flag
 * is stored not as a boolean but as one of two string values produced by EncodeUtils, and reading
 * it back means comparing the stored string with the encoded "on" value. The class also classifies
 * SKU strings as monthly or yearly and launches the store app named by BAZAAR_PACKAGE.
 */
package com.lorrelix.subscription;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EncodeUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.text.SimpleDateFormat;

public class SubscriptionManager {

    /**
     * loadFlagValues replaces these two with encoded forms. They keep the plain literals if
     * encoding throws, and the catch restores a literal for any value left empty.
     */
    private static String premiumFlagOn = "true";
    private static String premiumFlagOff = "false";


    private boolean premium;
    public static SubscriptionManager instance;
    public static final String SKU_VIP_MONTH = "VIP1M";
    public static final String SKU_VIP_YEAR = "VIP1Y";
    public static final String SKU_VIP_MONTH_2 = "VIP1M_2";
    public static final String SKU_VIP_YEAR_2 = "VIP1Y_2";
    public static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";
    private String statusValue;
    private long expiredTime;

    private SimpleDateFormat dateFormat;


    /**
     * loadFlagValues must run before the stored status is read, because the comparison uses the
     * encoded "on" value; a missing preference defaults to the "off" value, so the user reads as
     * not premium, and a missing expiry defaults to 0.
     */
    private SubscriptionManager() {
        loadFlagValues();
        statusValue = PreferenceUtils.getString(BaseApp.appContext,
                "IS_SUBSCRIPTION", premiumFlagOff);
        premium = premiumFlagOn.equals(statusValue);
        expiredTime = PreferenceUtils.getLong(BaseApp.appContext,
                "EXPIRED_TIME", 0L);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * The instance is created on the first call, which is also when preferences are first read.
     */
    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
        }
        return instance;
    }

    private void loadFlagValues() {
        try {
            premiumFlagOn = EncodeUtils.encode("true");
            premiumFlagOff = EncodeUtils.encode("false");
        } catch (Exception e) {
            if (TextUtils.isEmpty(premiumFlagOn)) {
                premiumFlagOn = "true";
            }
            if (TextUtils.isEmpty(premiumFlagOff)) {
                premiumFlagOff = "false";
            }
        }
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getExpiredDate() {
        // Formats the stored millisecond timestamp as yyyy-MM-dd in the default time zone; the
        // default expiry of 0 formats as the epoch date.
        return dateFormat.format(expiredTime);
    }

    /**
     * Both the plain and the "_2" SKU variants count here, and a null sku returns false.
     */
    public boolean isMonthlySku(String sku) {
        return SKU_VIP_MONTH.equals(sku) || SKU_VIP_MONTH_2.equals(sku);
    }

    public boolean isYearlySku(String sku) {
        return SKU_VIP_YEAR.equals(sku) || SKU_VIP_YEAR_2.equals(sku);
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean openBazaar() {
        boolean result = false;

        try {
            PackageManager packageManager = BaseApp.appContext.getPackageManager();

            // Returns null when the package is not installed or has no launcher activity; any
            // exception in this block is swallowed and reported as false.
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(BAZAAR_PACKAGE);

            if (launchIntentForPackage != null) {
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.appContext.startActivity(launchIntentForPackage);
                result = true;
            }

        } catch (Exception e) {
        }

        return result;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        PreferenceUtils.putLong(BaseApp.appContext, "EXPIRED_TIME", expiredTime);
    }

    /**
     * Updates memory and storage together, so an instance built later from preferences reads the
     * same state.
     */
    public void setPremium(boolean premium) {
        final String value = premium ? premiumFlagOn : premiumFlagOff;
        this.statusValue = value;
        this.premium = premium;
        PreferenceUtils.putString(BaseApp.appContext, "IS_SUBSCRIPTION", value);
    }


}
