package com.lorrelix.skin;

import android.content.Context;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * Events of the skin home page, each under "SkinHome" with the action as key and the report
 * name (a category's or skin's remark) as value.
 */
public class SkinHomeReporter {
    private static final String EVENT = "SkinHome";

    public static void reportMoreClick(Context context, String reportName) {
        new EventTracker(context).setEvent(EVENT).addParam("moreClick", reportName).send();
    }

    public static void reportItemClick(Context context, String reportName) {
        new EventTracker(context).setEvent(EVENT).addParam("itemClick", reportName).send();
    }

    public static void reportSkinApplied(Context context, String skinName) {
        new EventTracker(context).setEvent(EVENT).addParam("applySkin", skinName).send();
    }

    public static void reportFooterClick(String name) {
        new EventTracker(PreferenceUtils.getContext()).setEvent(EVENT).addParam("footerClick", name).send();
    }
}
