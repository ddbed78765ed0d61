/*
 * Builds the unlock dialog's whole view in the constructor and passes each button's click to a
 * listener the caller sets afterwards. The exchange button passes this skin's name, the subscribe
 * button passes a fixed yearly SKU, and the VIP detail button passes nothing. A button whose
 * listener is unset does nothing when clicked.
 */
package com.lorrelix.gifts;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.subscription.SubscriptionManager;

/**
 * Unlocks a locked skin: with coins (the skin's name is what the exchange buys) or with a VIP
 * subscription (the yearly one, as the subscription dialog preselects), or opens the coin page.
 */
public class SkinUnlockDialog extends Dialog {
    public interface OnSkuListener {
        void onSku(String sku);
    }

    public interface OnVipDetailListener {
        void onVipDetail();
    }

    /**
     * Kept only so the exchange click can pass it on; the title falls back to it when title is
     * empty.
     */
    private final String name;
    private OnSkuListener exchangeListener;
    private OnSkuListener subscribeListener;
    private OnVipDetailListener vipDetailListener;

    public SkinUnlockDialog(Activity activity, String previewUrl, String title, String name, int price, int style,
                            String vipBkg, String vipDetails, String vipVdBkg) {
        super(activity, style);
        this.name = name;
        setContentView(R.layout.dialog_skin_unlock);
        ImageView preview = findViewById(R.id.unlock_preview);
        // The first non-empty value wins: VIP background, then VIP video background, then the
        // preview URL. For example, with vipBkg empty and vipVdBkg "a.png", "a.png" is loaded;
        // with all three empty, the placeholder below is shown.
        String image = !TextUtils.isEmpty(vipBkg) ? vipBkg : !TextUtils.isEmpty(vipVdBkg) ? vipVdBkg : previewUrl;
        if (!TextUtils.isEmpty(image)) {
            Glide.with(activity).load(image).placeholder(R.drawable.skin_preview_placeholder).into(preview);
        } else {
            preview.setImageResource(R.drawable.skin_preview_placeholder);
        }
        ((TextView) findViewById(R.id.unlock_title)).setText(TextUtils.isEmpty(title) ? name : title);
        ((TextView) findViewById(R.id.unlock_details)).setText(vipDetails);
        TextView exchange = findViewById(R.id.unlock_exchange);
        // The price is the format argument of the coin string, so a price of 50 is filled into
        // that resource's text.
        exchange.setText(activity.getString(R.string.vip_unlock_coins, price));
        // The listener is read at click time, not at construction, so setOnExchangeListener works
        // whenever it is called before the click.
        exchange.setOnClickListener(v -> {
            if (exchangeListener != null) {
                exchangeListener.onSku(this.name);
            }
        });
        findViewById(R.id.unlock_subscribe).setOnClickListener(v -> {
            if (subscribeListener != null) {
                // The SKU is the same for every skin, whatever skin the dialog was built for.
                subscribeListener.onSku(SubscriptionManager.SKU_VIP_YEAR_2);
            }
        });
        findViewById(R.id.unlock_vip_detail).setOnClickListener(v -> {
            if (vipDetailListener != null) {
                vipDetailListener.onVipDetail();
            }
        });
    }

    public void setOnExchangeListener(OnSkuListener listener) {
        exchangeListener = listener;
    }

    public void setOnSubscribeListener(OnSkuListener listener) {
        subscribeListener = listener;
    }

    public void setOnVipDetailListener(OnVipDetailListener listener) {
        vipDetailListener = listener;
    }
}
