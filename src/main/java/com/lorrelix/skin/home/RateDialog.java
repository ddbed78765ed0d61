/*
 * Shows a rating prompt that cannot be cancelled and has rate, later and quit buttons, and logs
 * each click as a RatePrompt event. Rate closes the dialog and opens a store page chosen by the
 * app's distribution channel. Quit also stores an opt-out flag in preferences. A separate path
 * asks the in-app review API for a ReviewInfo and launches the review flow; it falls back to the
 * same store page when the request fails or throws. Every close goes through the overridden
 * dismiss.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.ChannelUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.util.ViewAnimUtils;

public class RateDialog extends AlertDialog {
    private TextView positiveButton, laterButton, quitButton, contentView, titleView;
    private ImageView crownImage;
    /**
     * Kept exactly as passed in, because the review flow casts it to an Activity and openStorePage
     * starts an activity from it.
     */
    private Context context;

    public static boolean hasShownRate = false;
    public static boolean hasRated = false;

    public RateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public RateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void dismiss() {
        // Any Throwable from the framework dismiss is swallowed, so none of the close-then-open
        // paths below can fail at this step.
        try {
            super.dismiss();
        }catch (Throwable e){

        }
    }

    /**
     * Completion callback of requestReviewFlow. On success the dialog closes first and the review
     * flow is launched over the constructor context, so that context must be an Activity on this
     * branch. On failure the store page is opened instead.
     */
    private void onReviewInfoReady(ReviewManager reviewManager,
                                   com.google.android.gms.tasks.Task<ReviewInfo> readyTask) {
        if (readyTask.isSuccessful()) {
            dismiss();
            ReviewInfo reviewInfo = readyTask.getResult();
            reviewManager.launchReviewFlow((Activity) this.context, reviewInfo)
                    .addOnCompleteListener(RateDialog::onReviewFlowComplete);
        } else {
            dismiss();
            openStorePage();
        }

    }

    /**
     * The outcome of the review flow is not inspected; completion simply ends the rate path.
     */
    private static void onReviewFlowComplete(com.google.android.gms.tasks.Task<Void> task) {
    }

    private void openStorePage() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        String channel = ChannelUtils.getChannel(BaseApp.appContext);
        // Channel codes U046, U047 and U042 each map to their own store page, and any other
        // channel gets the default one. equals is called on the literal, so a null channel also
        // falls through to the default.
        Uri packageUri = Uri.parse(
                "U046".equals(channel)
                        ? "https://myket.ir/app/com.lorrelix.softkeyboard.iran"
                        : "U047".equals(channel)
                        ? "https://iranapps.com/app/com.lorrelix.softkeyboard.iran"
                        : "U042".equals(channel)
                        ? "https://cafebazaar.ir/app/com.lorrelix.softkeyboard.iran"
                        : "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.iran");
        intent.setData(packageUri);
        // If no installed app can handle the view intent, the method returns quietly: nothing
        // opens and no exception is thrown.
        if (intent.resolveActivity(context.getPackageManager()) == null) return;
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; an
        // Activity context starts it without the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void logClick(String click) {
        new EventTracker(this.getContext()).setCategory("RatePrompt").addParam("ButtonClick", click).send();
    }

    /**
     * Closes the prompt, then opens the store page directly without going through the in-app
     * review API.
     */
    private void rateViaStoreFallback() {
        dismiss();
        openStorePage();
    }

    /**
     * Any Throwable raised while creating the manager or starting the request goes straight to the
     * store page. Failures reported later through the task are handled in onReviewInfoReady.
     */
    private void requestReviewFlow() {
        try {
            ReviewManager reviewManager = ReviewManagerFactory.create(getContext());
            reviewManager.requestReviewFlow().addOnCompleteListener(
                    (readyTask) -> onReviewInfoReady(reviewManager, (com.google.android.gms.tasks.Task<ReviewInfo>) readyTask));
        } catch (Throwable ignore) {
            dismiss();
            openStorePage();
        }

    }

    private void onRateClick(View view) {
        // Rate uses the direct store fallback, and the click is logged after the dialog has
        // already been asked to close.
        rateViaStoreFallback();
        logClick("Rate");
    }

    private void onQuitClick(View view) {
        logClick("Quit");
        // Quit writes false under IS_SHOW_SCORE_DIALOG before closing; Later only closes and
        // leaves that preference untouched.
        PreferenceUtils.putBoolean(getContext(), "IS_SHOW_SCORE_DIALOG", false);
        dismiss();
    }

    private void onLaterClick(View view) {
        logClick("Later");
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which depend on it.
        setContentView(R.layout.dialog_score_once);
        titleView = findViewById(R.id.dc_tv_title);
        contentView = findViewById(R.id.dc_tv_content);
        positiveButton = findViewById(R.id.dc_tv_button1);
        crownImage = findViewById(R.id.score_image);

        positiveButton.setOnClickListener(this::onRateClick);

        // Channel U042 swaps in its own crown image and content text; other channels keep the
        // layout defaults.
        if ("U042".equals(ChannelUtils.getChannel(this.getContext()))) {
            crownImage.setBackgroundResource(R.drawable.dialog_score_crown_cafebazaar);
            contentView.setText(R.string.score_dialog_content_cafebazaar);
        }

        laterButton = findViewById(R.id.dc_tv_button2);
        ViewAnimUtils.setRoundBackground(laterButton, 100, ViewAnimUtils.getColor(getContext(), R.color.color_c8c8c8));
        laterButton.setOnClickListener(this::onLaterClick);
        quitButton = findViewById(R.id.dc_tv_button3);
        ViewAnimUtils.setRoundBackground(quitButton, 100, ViewAnimUtils.getColor(getContext(), R.color.color_c8c8c8));
        quitButton.setOnClickListener(this::onQuitClick);
        ViewAnimUtils.setRoundImageBackground(findViewById(R.id.dc_iv_top), 6, ViewAnimUtils.getColor(getContext(), R.color.color_965dff), 3);
        ViewAnimUtils.setRoundBackground(findViewById(R.id.dc_layout), 6, ViewAnimUtils.getColor(getContext(), R.color.score_dialog_bkg));

        // The window background is made transparent so the rounded background drawn on dc_layout
        // shows its corners. The width comes from a fixed dimension and the height wraps the
        // content.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(
                (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_257),
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // Back presses and outside touches do not close the prompt, so one of the three buttons
        // has to be used.
        setCancelable(false);
    }
}
