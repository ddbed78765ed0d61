package com.lorrelix;

import android.content.Intent;
import android.os.Bundle;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.gifts.SubscriptionsDialogActivity;
import com.lorrelix.softkeyboard.skin.SkinManager;

/**
 * Debug screen (更多 menu, vip弹窗): opens the VIP subscription dialog for the current skin, as a VIP
 * skin's page does.
 */
public class SkinDialogTest extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, SubscriptionsDialogActivity.class).putExtra("skin", SkinManager.getCurrentSkin()));
        finish();
    }
}
