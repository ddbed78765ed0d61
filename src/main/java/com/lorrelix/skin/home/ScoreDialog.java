/*
 * Shows a rating dialog whose single button closes it, opens the app's store page chosen by the
 * install channel, and logs a click event tagged by where the dialog was opened. The layout is
 * inflated and styled in onCreate, so the view fields are null until the dialog is shown.
 * setSource may be called at any time before the button is pressed, because the source is read
 * only when the click is handled.
 */
package com.lorrelix.skin.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.util.ViewAnimUtils;

/**
 * A dialog that asks the user to rate the app in its store.
 */
public class ScoreDialog extends AlertDialog {
    private final static String TAG = "ScoreDialog";

    /**
     * Only these two values produce a click event; any other source still opens the store page.
     */
    public final static int SOURCE_SETTINGS_PAGE = 0;
    public final static int SOURCE_SETTINGS_PANEL = 1;

    private TextView contentView;
    private TextView actionButton;
    private ImageView scoreImage;
    /**
     * Kept for resolving and starting the store intent.
     */
    private Context context;

    private int source = SOURCE_SETTINGS_PAGE;

    public ScoreDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ScoreDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /*
    try to open the store page of the current channel
     */
    private void openStorePage() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Three channel ids each map to their own store URL; any other value, including null,
        // falls back to the Google Play listing.
        String channel = ChannelUtils.getChannel(BaseApp.appContext);
        Uri uri;
        if ("U046".equals(channel)) {
            uri = Uri.parse("https://myket.ir/app/com.lorrelix.softkeyboard.iran");
        } else if ("U047".equals(channel)) {
            uri = Uri.parse("https://iranapps.com/app/com.lorrelix.softkeyboard.iran");
        } else if ("U042".equals(channel)) {
            uri = Uri.parse("https://cafebazaar.ir/app/com.lorrelix.softkeyboard.iran");
        } else {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.iran");
        }
        intent.setData(uri);
        // If no installed app can handle the URL, nothing opens and no error is shown.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        // Starting an activity from a non-Activity context needs a new task, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void onButtonClick(View view) {
        // The dialog is dismissed first, so it is already closed even when no store app opens.
        dismiss();
        openStorePage();
        if (source == SOURCE_SETTINGS_PAGE) {
            trackClick("SettingsPageDialogBtn");
        } else if (source == SOURCE_SETTINGS_PANEL) {
            trackClick("SettingsPanelDialogBtn");
        }
    }

    public static void trackClick(String msg) {
        new EventTracker(BaseApp.appContext)
                .setEvent("RateUs")
                .addParam("Click", msg)
                .send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);
        contentView = findViewById(R.id.dc_tv_content);
        actionButton = findViewById(R.id.dc_tv_button1);
        scoreImage = findViewById(R.id.score_image);
        // The channel that opens the cafebazaar URL also gets its own image and text.
        if ("U042".equals(ChannelUtils.getChannel(getContext()))) {
            scoreImage.setBackgroundResource(R.drawable.dialog_score_crown_five_start_cafebazaar);
            contentView.setText(R.string.score_dialog_content_cafebazaar);
        }
        actionButton.setOnClickListener(this::onButtonClick);
        ImageView dc_iv_top = findViewById(R.id.dc_iv_top);
        ViewAnimUtils.setRoundImageBackground(dc_iv_top, 6, ViewAnimUtils.getColor(getContext(), R.color.color_965dff), 3);

        ConstraintLayout dc_layout = findViewById(R.id.dc_layout);
        ViewAnimUtils.setRoundBackground(dc_layout, 6, ViewAnimUtils.getColor(getContext(), R.color.score_dialog_bkg));
        // The transparent window background lets the rounded layout background show without square
        // corners.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_257), (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_277));
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns this so it can be chained with show().
     */
    public ScoreDialog setSource(int s) {
        this.source = s;
        return this;
    }
}
