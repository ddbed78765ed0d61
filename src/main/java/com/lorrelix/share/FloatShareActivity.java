/*
 * Runs a floating share panel that logs one tracking event on entry and one per tap, then either
 * closes or builds a plain-text share for the tapped target. shareTo resolves the subject and body
 * from preferences with string-resource fallbacks, picks a store link from the distribution
 * channel unless a stored link overrides it, and launches either a package-restricted send or the
 * system chooser. Every share path finishes the activity, so the panel never stays open after a
 * share.
 */
package com.lorrelix.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.iran.R;

/**
 * Floating share panel. Every tap logs actionEventName with an "action" value naming the control,
 * then shares to the tapped app (the chooser for the backdrop, OK, or an app that is missing) or just closes.
 */
public class FloatShareActivity extends Activity implements View.OnClickListener {
    private ImageView instagramButton;
    private ImageView vkButton;
    private ImageView facebookButton;
    private ImageView whatsappButton;
    private ImageView telegramButton;
    private ImageView okButton;
    private ImageView closeButton;

    private View mainBackground;

    /**
     * Sentinel target: shareTo treats it like an empty string and goes straight to the chooser
     * instead of setting a package.
     */
    public static final String DEFAULT_SHARE_TARGET = "default";
    public static final String TELEGRAM_PACKAGE = "com.telegram";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String VK_PACKAGE = "com.vkontakte.android";
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private boolean shareInProgress;

    private String actionEventName = "onClickActionInFloatShareActivity";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs on every onCreate, so a recreated activity logs "enter" again.
        new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                "enter").send();


        setContentView(R.layout.share_float_window);
        initViews();
    }

    private void initViews() {
        instagramButton = findViewById(R.id.instagram);
        vkButton = findViewById(R.id.vk);
        facebookButton = findViewById(R.id.facebook);
        whatsappButton = findViewById(R.id.whatsapp);
        telegramButton = findViewById(R.id.telegram);
        okButton = findViewById(R.id.ok);
        closeButton = findViewById(R.id.close_button);
        mainBackground = findViewById(R.id.main_bkg);
        // The backdrop is also a click target, so a tap outside the icons opens the chooser rather
        // than dismissing the panel.
        mainBackground.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        vkButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        telegramButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view id not listed here does nothing, and the panel stays open.
        switch (v.getId()) {
            case R.id.main_bkg:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "default").send();
                shareTo(DEFAULT_SHARE_TARGET);
                break;
            case R.id.close_button:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "close").send();
                finish();
                break;
            case R.id.vk:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "vk").send();
                shareTo(VK_PACKAGE);
                break;
            case R.id.whatsapp:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "whatsapp").send();
                shareTo(WHATSAPP_PACKAGE);
                break;
            case R.id.facebook:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "facebook").send();
                shareTo(FACEBOOK_PACKAGE);
                break;
            case R.id.telegram:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "telegram").send();
                shareTo(TELEGRAM_PACKAGE);
                break;
            case R.id.ok:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "ok").send();
                // An empty target takes the same chooser path as DEFAULT_SHARE_TARGET, since
                // shareTo checks for both.
                shareTo("");
                break;
            case R.id.instagram:
                new EventTracker(BaseApp.appContext).eventName(actionEventName).addParam("action",
                        "instagram").send();
                shareTo(INSTAGRAM_PACKAGE);
                break;
        }
    }



    /**
     * Builds a plain-text ACTION_SEND, sends it to the target app (or shows the system chooser when
     * there is no target or it cannot be opened) and closes this panel. Stored
     * "share_title" and "share_content" values take precedence over the string resources.
     */
    private void shareTo(String target) {
        String defTitle = getString(R.string.setting_share_title);
        String defContent = getString(R.string.setting_share_content);
        // The stored "share_title" and "share_content" values override the resource strings
        // whenever they are present.
        String title = PreferenceUtils.getString(BaseApp.appContext, "share_title", defTitle);
        String content = PreferenceUtils.getString(BaseApp.appContext, "share_content", defContent);
        String channel = ChannelUtils.getChannel(BaseApp.appContext);
        String link = "";
        // Store link depends on the distribution channel
        if ("U046".equals(channel)) {
            link = "https://myket.ir/app/com.lorrelix.softkeyboard.iran";
        } else if ("U047".equals(channel)) {
            link = "http://iranapps.com/app/com.lorrelix.softkeyboard.iran";
        } else if ("U042".equals(channel)) {
            link = "https://cafebazaar.ir/app/com.lorrelix.softkeyboard.iran";
        } else {
            link = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.iran";
        }
        // A stored "share_url_3" value replaces the channel-based link; for example, on channel
        // U042 with no stored value the cafebazaar link is kept.
        link = PreferenceUtils.getString(BaseApp.appContext, "share_url_3", link);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The body is the content, a blank line, and then the link.
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n\n" + link);
        // FLAG_ACTIVITY_NEW_TASK is set on the inner send intent, and each copy made from it keeps
        // the flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is built up front so that both the no-target branch and the fallback inside
        // the catch can launch it.
        Intent chooser = Intent.createChooser(intent, getString(R.string.share));
        // The target must be non-null because isEmpty is called on it; onClick only passes
        // constants or an empty string.
        if (!DEFAULT_SHARE_TARGET.equals(target) && !target.isEmpty()) {
            try {
                // A copy of the send intent is limited to the target package; if that package has
                // no matching activity, startActivity throws ActivityNotFoundException and the
                // chooser is shown instead.
                startActivity(new Intent(intent).setPackage(target));
            } catch (ActivityNotFoundException e) {
                startActivity(chooser);
            }
        } else {
            startActivity(chooser);
        }
        // Finish straight away so the panel is not left behind when the share screen returns.
        finish();
    }

    private static final String GIF_PACKAGE_NAME = "com.lorrelix.softkeyboard.iran.gif";

}
