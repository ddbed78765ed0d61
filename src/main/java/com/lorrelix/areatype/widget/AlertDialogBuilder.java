/*
 * Builds one Dialog lazily and fills it through chained setters. Every setter first calls
 * create(), so the dialog exists whatever order the calls come in, and show() creates it too. Each
 * setter looks up its views by id in the current content view and skips them when they are
 * missing, so a caller's layout may lack any of the default ids. Button clicks go through
 * setButton, which closes the dialog or keeps it open according to the listener's answer and the
 * auto-dismiss flag.
 */
package com.lorrelix.areatype.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrelix.softkeyboard.iran.R;

/**
 * The app's dialog: a title, a message or a view of the caller's, and up to two buttons; or a
 * layout of the caller's (setLayout), such as a progress layout (setProgressView). A button's
 * listener returns true to keep the dialog open; otherwise the dialog closes after the click
 * (unless auto-dismiss is turned off).
 */
public class AlertDialogBuilder {

    public interface OnButtonClickListener {
        boolean onClick(AlertDialogBuilder dialog, View v);
    }

    private final Context context;
    /**
     * Created by builder(); null until the first setter, create() or show() runs.
     */
    private Dialog dialog;
    /**
     * The root inflated most recently; after setLayout it is the caller's layout, and every id
     * lookup searches that instead.
     */
    private View contentView;
    /**
     * Read at click time, so setAutoDismiss works whether it is called before or after the buttons
     * are set.
     */
    private boolean autoDismiss = true;
    /**
     * Set only by setProgressView, and null when the layout has no view with that id; getProgress
     * then returns 0 and setProgress does nothing.
     */
    private ProgressBar progressBar;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Makes the dialog with the default layout; the setters below fill it.
     */
    public AlertDialogBuilder builder() {
        dialog = new Dialog(context);
        // Must run before setContentView, because Android rejects a window feature requested after
        // content has been added.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's own layout params are dropped and the dialog
        // window sizes it.
        contentView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_builder, null);
        dialog.setContentView(contentView);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background show in place of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    /**
     * Finishes the dialog, making it first if builder() was not called.
     */
    public AlertDialogBuilder create() {
        // Makes create() idempotent: repeated calls keep the same dialog and everything already
        // set on it.
        if (dialog == null) {
            builder();
        }
        return this;
    }

    public AlertDialogBuilder setLayout(int layoutResId) {
        create();
        // create() has already inflated the default layout; it is now replaced, and any title,
        // message or buttons set on it are lost.
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        dialog.setContentView(contentView);
        return this;
    }

    /**
     * Sets the title of a progress layout and readies its bar (0 to 100) in the given colour.
     */
    public AlertDialogBuilder setProgressView(String title, int titleId, int progressBarId, int colorRes) {
        create();
        TextView titleView = contentView.findViewById(titleId);
        if (titleView != null) {
            titleView.setText(title);
        }
        // Found by id in the current content, so for a caller's progress layout setLayout must run
        // first.
        progressBar = contentView.findViewById(progressBarId);
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
        }
        return this;
    }

    public int getProgress() {
        return progressBar == null ? 0 : progressBar.getProgress();
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Makes sure the dialog exists before the lookup; returns null when the current layout has no
     * view with that id.
     */
    private TextView text(int id) {
        create();
        return contentView.findViewById(id);
    }

    public AlertDialogBuilder setTitle(String title) {
        TextView view = text(R.id.adb_title);
        if (view != null) {
            view.setText(title);
            // A null or empty text hides the view with GONE, so the layout closes up its space.
            view.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        TextView view = text(R.id.adb_message);
        if (view != null) {
            view.setText(message);
            view.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        create();
        FrameLayout container = contentView.findViewById(R.id.adb_content);
        if (container != null) {
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Only the view passed last stays in the container.
            container.removeAllViews();
            container.addView(view);
            container.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, OnButtonClickListener listener) {
        return setButton(R.id.adb_positive, text, listener);
    }

    public AlertDialogBuilder setNegativeButton(String text, OnButtonClickListener listener) {
        return setButton(R.id.adb_negative, text, listener);
    }

    private AlertDialogBuilder setButton(int id, String text, OnButtonClickListener listener) {
        TextView button = text(id);
        if (button != null) {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> {
                // A null listener counts as false. For example, false with autoDismiss true closes
                // the dialog, false with autoDismiss false keeps it open, and true always keeps it
                // open.
                boolean keepOpen = listener != null && listener.onClick(this, v);
                if (!keepOpen && autoDismiss) {
                    dismiss();
                }
            });
        }
        return this;
    }

    public AlertDialogBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        create();
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        create();
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        create();
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        create();
        // With no earlier setup, this shows the default layout with nothing filled in.
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the dialog is created or once it is hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
