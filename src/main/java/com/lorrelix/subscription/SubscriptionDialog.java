/*
 * Lets the user pick a monthly or yearly subscription SKU and confirm it. Confirming dismisses the
 * dialog, hands the optional skin and the chosen SKU to the registered OnSubscribeListener, and
 * logs the confirmation. setSkin and setListener must be called before the user confirms for them
 * to take effect. onCreate preselects the year option by simulating a click on it. The confirmed
 * flag splits the outcomes: confirm and the close icon each log their own event, and only other
 * dismissals, such as back or an outside touch, log a plain dismiss.
 */
package com.lorrelix.subscription;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.baselibrary.utils.ScreenUtils;

public class SubscriptionDialog extends AlertDialog {

    /**
     * The simulated year click in onCreate overwrites this, so after creation the reported SKU is
     * SKU_VIP_YEAR_2 unless the month option is chosen.
     */
    private String selectedSku = "VIP1Y";

    private Context context;
    private Skin skin;
    private View monthOption;
    private View yearOption;
    private TextView confirmButton;
    private ImageView closeButton;
    private OnSubscribeListener listener;
    private boolean confirmed;

    public SubscriptionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SubscriptionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    /**
     * Marks the dialog confirmed before dismissing so the dismiss override skips its own log; when
     * no listener is set, only the log event is sent.
     */
    private void onConfirmClicked(View v) {
        confirmed = true;
        dismiss();
        if (listener != null) {
            listener.onSubscribe(skin, selectedSku);
        }
        SubscriptionLogger.logConfirm(selectedSku);
    }

    /**
     * Also sets confirmed, so a close-icon tap logs only the close event and not a second dismiss
     * event.
     */
    private void onCloseClicked(View v) {
        confirmed = true;
        SubscriptionLogger.logDialogClose();
        dismiss();
    }

    /**
     * The two option views are kept mutually exclusive through their selected state, so exactly
     * one is marked selected at a time.
     */
    private void onYearSelected(View v) {
        selectedSku = SubscriptionManager.SKU_VIP_YEAR_2;
        monthOption.setSelected(false);
        yearOption.setSelected(true);
    }

    private void onMonthSelected(View v) {
        selectedSku = SubscriptionManager.SKU_VIP_MONTH_2;
        monthOption.setSelected(true);
        yearOption.setSelected(false);
    }

    /**
     * Returns this so it can be chained after the constructor; the skin is passed to the listener
     * unchanged and may be null.
     */
    public SubscriptionDialog setSkin(Skin skin) {
        this.skin = skin;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!confirmed) {
            SubscriptionLogger.logDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_dialog);
        confirmButton = findViewById(R.id.subscription_confirm);
        closeButton = findViewById(R.id.close);
        monthOption = findViewById(R.id.month_subscription_new);
        yearOption = findViewById(R.id.year_subscription_new);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        yearOption.setOnClickListener(v -> onYearSelected(v));
        monthOption.setOnClickListener(v -> onMonthSelected(v));
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 80% of the screen width, e.g. 1080 px gives 864, and height wraps the
            // content.
            int width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // performClick runs onYearSelected, so the year option starts selected and selectedSku
        // matches it; this must come after the click listeners are set.
        yearOption.performClick();
    }

    public void setListener(OnSubscribeListener listener) {
        this.listener = listener;
    }

    public interface OnSubscribeListener {

        void onSubscribe(@Nullable Skin skin, String sku);
    }

}
