/*
 * Handles key swipe gestures and the voice key for the keyboard service. A space swipe on code -7
 * switches the keyboard layout through switchAreaFromSide, which picks a starting ime code, asks
 * KeyboardLayoutUtils for the next one and refreshes the keyboard. Other swipes, and key down or
 * up events, fall back to onKey. The voice key uses system speech recognition in a
 * VoicePopupWindow on API level M or later, asking for the record permission if it is missing.
 * Below M it uses VoiceRecognitionTrigger, and falls back to an install dialog that opens the
 * store page.
 */
package com.lorrelix.ime;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.voiceime.VoiceRecognitionTrigger;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardSettings;
import com.lorrelix.setting.permission.PermissionChecker;
import com.lorrelix.setting.permission.PermissionRequestActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.util.LogUtil;
import com.lorrelix.util.LayoutUtils;
import com.lorrelix.voice.VoiceManager;
import com.lorrelix.voice.VoicePopupWindow;

import java.util.List;

/**
 * 划动输入法的事件处理逻辑
 */
public abstract class SoftKeyboardSwipeListener extends SoftKeyboardSwitchedListener {

    /**
     * Created lazily by ensureGoogleVoice, which is reached only on the pre-M voice path;
     * onStartInputView refreshes it once it exists.
     */
    private VoiceRecognitionTrigger googleVoice;

    private static final String TAG2 = "com.lorrelix.ime.SoftKeyboardSwipeListener";

    /**
     * On the global keyboard, the starting id becomes the Persian code for a rightward swipe in
     * RTL or a leftward swipe in LTR. For example, RTL with isLeft false starts from
     * getPersianImeCode(). The next ime code is then taken in the swipe direction.
     */
    private void switchAreaFromSide(boolean isLeft) {
        int id = imeSettings.selectedIme;
        if (LayoutUtils.isRtl() && !isLeft && GlobalKeyboardManager.INSTANCE.isCurrentKeyboard(imeSettings.selectedIme)) {
            id = KeyboardLayoutUtils.getPersianImeCode();
        } else if (!LayoutUtils.isRtl() && isLeft && GlobalKeyboardManager.INSTANCE.isCurrentKeyboard(imeSettings.selectedIme)) {
            id = KeyboardLayoutUtils.getPersianImeCode();
        }
        imeSettings.selectedIme = KeyboardLayoutUtils.getNextImeCode(id, isLeft);
        refreshKeyboardType();
    }

    @Override
    public void onSpaceSwipeRight(Keyboard.Key space) {
        // Only a space key with code -7, with swiping enabled, switches layout; any other key, or
        // swiping disabled, is delivered to onKey as a tap.
        if (space != null && space.codes[0] == -7 && !getKeyboardConfig().isSwipeDisabled()) {
            resetComposingText();
            switchAreaFromSide(false);
            EventTracker tracker = new EventTracker(this);
            // Built after switchAreaFromSide has changed selectedIme, so "from" holds the new ime
            // code.
            tracker.event("onSwipeSpaceKey")
                    .put("from", Integer.toString(imeSettings.selectedIme))
                    .put("to", "right")
                    .report();
        } else if (space != null) {
            onKey(space.codes[0], space, 0, space.codes, true);
        }
    }


    @Override
    public void onSpaceSwipeLeft(Keyboard.Key space) {
        if (space != null && space.codes[0] == -7 && !getKeyboardConfig().isSwipeDisabled()) {
            resetComposingText();
            switchAreaFromSide(true);
            EventTracker tracker = new EventTracker(this);
            tracker.event("onSwipeSpaceKey")
                    .put("from", Integer.toString(imeSettings.selectedIme))
                    .put("to", "left")
                    .report();
        } else if (space != null && space.codes[0] == -5) {
            onKey(-101, space, 0, null, true);
        } else if (space != null) {
            onKey(space.codes[0], space, 0, space.codes, true);
        }
    }

    @Override
    public void onKeyDown2(Keyboard.Key currentKey) {
        // onKeyDown2 and onKeyUp2 make the identical onKey call; a null key is ignored.
        if (currentKey != null) {
            onKey(currentKey.codes[0], currentKey, 0, currentKey.codes, true);
        }
    }

    @Override
    public void onKeyUp2(Keyboard.Key currentKey) {
        if (currentKey != null) {
            onKey(currentKey.codes[0], currentKey, 0, currentKey.codes, true);
        }
    }

    /**
     * All throwables are swallowed. If the constructor fails, googleVoice stays null and is
     * retried on the next call; if onStartInputView() fails, the field is already set.
     */
    private void ensureGoogleVoice() {
        if (googleVoice == null) {
            try {
                googleVoice = new VoiceRecognitionTrigger(this);
                googleVoice.onStartInputView();
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Nulls the field only when the dialog was showing; exceptions are printed, not rethrown.
     */
    protected void dismissInstallDialog() {
        try {
            if (installDialog != null && installDialog.isShowing()) {
                installDialog.dismiss();
                installDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * VoiceManager is released even when no popup exists, and the field is cleared so the next
     * start builds a new popup.
     */
    protected void dismissVoicePopup() {
        if (voicePopup != null) {
            voicePopup.dismiss();
        }
        VoiceManager.release();
        voicePopup = null;
    }

    @Override
    public boolean handleVoiceKey(Keyboard.Key key) {
        // With voice disabled, only a toast is shown and false tells the caller nothing started.
        if (!KeyboardSettings.isVoiceEnabled()) {
            ToastUtil.showShort(this, R.string.voice_input_toast);
            return false;
        }
        try {
            // System recognition is used on API level M or later; it asks for the record permission
            // when missing. Otherwise the Google voice path is tried, and if it is unavailable the
            // install dialog is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return startSystemVoiceRecognition();
            } else {
                ensureGoogleVoice();
                if (googleVoice != null && googleVoice.isInstalled()) {

                    // May be an empty string when getLanguageSuffix has no mapping for the
                    // selected ime.
                    String language = getLanguageSuffix();
                    googleVoice.startVoiceRecognition(language);

                    EventTracker tracker = new EventTracker(this);
                    tracker.event("GoogleVoice").put("result", "success").report();
                    return true;
                } else {
                    EventTracker tracker = new EventTracker(this);
                    tracker.event("GoogleVoice").put("result", "voiceRecognize empty").report();
                    ToastUtil.show(BaseApp.appContext, R.string.google_voice_no_active_hint);
                    showInstallSpeechDialog();
                }
            }
        } catch (Exception e) {
            // Any exception is reported as an interface error and falls through to return false.
            EventTracker tracker = new EventTracker(SoftKeyboardSwipeListener.this);
            tracker.event("GoogleVoice").put("result", "interface error").report();
        }
        return false;
    }

    /**
     * Package opened on the store page by onInstallTtsClick.
     */
    public static final String TTS_PACKAGE = "com.google.android.tts";

    private boolean isVoiceAvailable() {
        return false;
    }

    /**
     * Only one install dialog is kept; a showing one is dismissed before it is replaced.
     */
    private AlertDialog installDialog;

    private void showInstallSpeechDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout content = (RelativeLayout) inflater.inflate(R.layout.view_install_speech_service, null);
            ImageView close = content.findViewById(R.id.close_dialog);
            TextView installText = content.findViewById(R.id.install_text);
            builder.setView(content);
            // Both the close icon and the install text dismiss the dialog; the install text also
            // opens the store.
            close.setOnClickListener(this::onCloseInstallDialog);
            installText.setOnClickListener(this::onInstallTtsClick);
            if (installDialog != null && installDialog.isShowing()) {
                installDialog.dismiss();
            }
            installDialog = builder.create();
            Window window = installDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog attaches to the keyboard view's window token because the service has no
            // activity window. With bottom gravity, y = the keyboard container's height lifts it
            // above the keyboard.
            lp.token = getKeyboardView().getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.gravity = Gravity.BOTTOM;
            lp.y = keyboardContainer.getHeight();
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            installDialog.show();
            // The theme is applied after show, once the content view is attached.
            ThemeUtils.applyTheme(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCloseInstallDialog(View view) {
        dismissInstallDialog();
    }

    private void onInstallTtsClick(View view) {
        dismissInstallDialog();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Required because startActivity is called from a service context rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + TTS_PACKAGE));
        startActivity(intent);
    }

    /**
     * Reused across voice key presses until dismissVoicePopup clears it.
     */
    private PopupWindow voicePopup;

    private boolean startSystemVoiceRecognition() {
        Intent i = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        List results = this.getPackageManager().queryIntentActivities(i, 0);
        // Needs at least one activity for the recognize-speech intent and an available
        // SpeechRecognizer; otherwise a toast and an event are sent and false is returned.
        if (results.size() > 0 && SpeechRecognizer.isRecognitionAvailable(this)) {
            if (PermissionChecker.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                if (voicePopup == null) {
                    voicePopup = new VoicePopupWindow(this, getInputContainer());
                }
                // Shown at the bottom of the input container on every press, including when the
                // popup already existed.
                voicePopup.showAtLocation(getInputContainer(), Gravity.BOTTOM, 0, 0);
                return true;
            } else {
                // The permission is requested through a separate activity; false is returned
                // because recognition did not start.
                PermissionRequestActivity.launch(Manifest.permission.RECORD_AUDIO, "", getString(R.string.voice_permissioon_hint));
                return false;
            }
        } else {
            LogUtil.debug("voicelog", " no activity can receive recongizerIntent");
            ToastUtil.show(BaseApp.appContext, R.string.google_voice_no_active_hint);
            EventTracker tracker = new EventTracker(this);
            tracker.event("VoiceRecognize").put("result", "Google Voice Empty").report();
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // The base class handles the input view start before the voice trigger is refreshed.
        super.onStartInputView(attribute, restarting);
        try {
            // googleVoice.onStartInputView() is re-run on each input view start only if the voice object was already created;
            // throwables are ignored.
            if (googleVoice != null) {
                googleVoice.onStartInputView();
            }
        } catch (Throwable t) {
        }
    }
}
