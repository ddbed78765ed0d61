/*
 * Shows a cancelable message saying that payment through the store app failed and asking the user
 * to check their account there. Pressing OK dismisses the dialog, logs the "ok" outcome and tries
 * to launch the store app through SubscriptionManager.openBazaar. If no launch happened, it shows
 * the same message as a toast. Any other dismissal, such as the back key, an outside touch or a
 * programmatic dismiss, logs the "outside" outcome instead, because the confirmed flag is set only
 * on the OK path before dismiss runs.
 */
package com.lorrelix.subscription;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.baselibrary.utils.ScreenUtils;

public class CafeBazaarFailDialog extends AlertDialog {


    /**
     * Kept so onCreate and the OK handler can resolve string resources and measure the screen.
     */
    private Context context;
    /**
     * Set before dismiss in onOkClicked so the dismiss override does not also log the "outside"
     * outcome.
     */
    private boolean confirmed;
    private Button okButton;
    private TextView messageView;

    public CafeBazaarFailDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public CafeBazaarFailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    private void onOkClicked(View v) {
        confirmed = true;
        dismiss();
        SubscriptionLogger.logFailDialog(true);
        SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();
        // openBazaar returns false when the store app has no launch intent or starting it throws;
        // the toast is then the only feedback, since the dialog is already gone.
        boolean opened = subscriptionManager.openBazaar();
        if (!opened) {
            ToastUtil.show(BaseApp.appContext, context.getString(R.string.cafebazaar_pay_failed)
                    + "\n" + context.getString(R.string.please_check_cafebazaar_account));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!confirmed) {
            SubscriptionLogger.logFailDialog(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cafebazaar_not_run);
        messageView = findViewById(R.id.tv);
        okButton = findViewById(R.id.btn_ok);
        messageView.setText(context.getString(R.string.cafebazaar_pay_failed)
                + "\n" + context.getString(R.string.please_check_cafebazaar_account));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        okButton.setOnClickListener(v -> onOkClicked(v));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 75% of the screen width, e.g. 1080 px gives 810, and height wraps the
            // content; the transparent background lets the layout's own shape show.
            int width = (int) (ScreenUtils.getScreenWidth(context) * 0.75);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


}
