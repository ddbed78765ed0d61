/*
 * Mirrors text typed on the soft keyboard into a one-line field so it can be sent for translation.
 * Committed text is held in text and the unfinished composing text in composingText; the field
 * shows the two joined together, with the composing part underlined. The keyboard drives the field
 * through insertText, insertChar, deleteChar, setComposing and clearComposing, and each of these
 * rewrites the field from text. The TextWatcher then works text back out by removing the composing
 * suffix from what is shown. Confirm either shows a toast when the field is empty, or translates
 * the field's contents and commits the result back through the keyboard.
 */
package com.lorrelix.softkeyboard.translate;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.utils.TranslationClient;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class TranslateViewContainer extends RelativeLayout {

    private static final String TAG = TranslateViewContainer.class.getName();
    /**
     * This is a static flag shared by all instances; it is set true here only when the field is
     * tapped, and this class never resets it.
     */
    public static boolean editFocused = false;
    private LorrelixSoftKeyboard keyboard;
    private String text = "";
    private String composingText = "";
    private ImageView confirmButton;
    private ImageView closeButton;
    private TranslateEditText editText;
    private Context context;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_text:
                    String content = editText.getText().toString();
                    // onTranslateConfirm runs before the emptiness check, so it is called even
                    // when only the toast follows.
                    keyboard.onTranslateConfirm();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(context, context.getString(R.string.please_input_translate_text));
                    } else {
                        translate("cyrill","latin",content);
                    }
                    break;
                case R.id.close_image:
                    keyboard.closeTranslateView();
                    break;
                case R.id.translate_edit:
                    editFocused = true;
                    editText.setCursorVisible(true);
                    break;
            }
        }
    };

    public TranslateViewContainer(Context context) {
        super(context);
        this.context = context;
    }

    public TranslateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TranslateViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * bind must be called before any other method, because the button and field references it sets
     * are used unguarded everywhere else; it also applies the theme once at the end.
     */
    public void bind(LorrelixSoftKeyboard keyboard) {
        this.keyboard = keyboard;
        confirmButton = findViewById(R.id.confirm_text);
        editText = findViewById(R.id.translate_edit);
        closeButton = findViewById(R.id.close_image);
        confirmButton.setOnClickListener(clickListener);
        editText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strip the composing suffix to keep only committed text
                String shown = editText.getText().toString();
                // A field that already shows exactly the committed text has no suffix to strip.
                boolean committedOnly = shown.equals(text);
                text = shown;
                // Example: with text "ab" and composingText "c", the field shows "abc", so the
                // check is false and the suffix is stripped, leaving "ab". If clearComposing sets
                // the field to "ab" while composingText is still "c", the check is true and "ab"
                // is kept rather than being cut to "a".
                if (!committedOnly && text.endsWith(composingText)) {
                    if (text.length() == composingText.length()) {
                        text = "";
                    } else {
                        text = text.substring(0, text.length() - composingText.length());
                    }
                }

                // The plain button icon appears only when both the committed and the composing
                // text are empty; any text switches it to the submit icon.
                if (TextUtils.isEmpty(text) && TextUtils.isEmpty(composingText)) {
                    confirmButton.setImageResource(R.drawable.bkg_translate_button);
                } else {
                    confirmButton.setImageResource(R.drawable.bkg_translate_submit);
                }
            }
        });
        updateTheme();
    }

    public void updateTheme() {
        // A colour of 0 means the skin gives no toolbar tint, and this selects the default black
        // and grey look.
        int color = SkinManager.getColor("color_tool_bar_tint", 0);

        if (color != 0) {
            SkinManager.tintImage(closeButton, color);
            SkinManager.tintImage(confirmButton, color);
            // The hint keeps the tint's RGB and gets alpha 0x55; for example, 0xFF336699 becomes
            // 0x55336699.
            editText.setTextColor(color);
            // Same tint at reduced alpha for the hint
            editText.setHintTextColor((color & 0xffffff) + 0x55000000);
        } else {
            editText.setTextColor(Color.BLACK);
            editText.setHintTextColor(Color.GRAY);
            closeButton.setImageResource(R.drawable.close_image);
            confirmButton.setImageResource(R.drawable.bkg_translate_button);
        }
        try {
            // If the skin drawable cannot be loaded and this throws, the background falls back to
            // plain white.
            setBackground(SkinManager.getDrawable(context, "key_tool_bar", 0));
        } catch (Exception e) {
            setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * The button and field are disabled only while translateText runs on the calling thread.
     * Afterwards the field is cleared and re-enabled either way, but a result is committed, with
     * its newlines removed, only when it is non-empty.
     */
    private void translate(final String from, final String to, final String query) {
        confirmButton.setEnabled(false);
        editText.setEnabled(false);
        String dest = TranslationClient.translateText(query);
        editText.setEnabled(true);
        text = "";
        editText.setText(text);
        enableConfirm();
        if (!TextUtils.isEmpty(dest)) {
            keyboard.commitTranslatedText(dest.replace("\n", ""));
            new EventTracker(context).eventName("Translate").addParam("action", "翻译成功").send();
        }
    }

    public void insertText(CharSequence text) {
        // The composing length is taken off the selection to map a field position to an index in
        // text; for example, "ab" plus composing "c" with the cursor at 3 gives 2. Text is
        // inserted only when the selection is collapsed; otherwise the field is simply reset to
        // the committed text.
        int cursor = editText.getSelectionStart() - composingText.length();
        if (cursor == editText.getSelectionEnd() - composingText.length()) {
            this.text = this.text.substring(0, cursor) + text + this.text.substring(cursor);
        }
        editText.setText(this.text);
        try {
            // An out-of-range selection throws, and the cursor is then reset to the start.
            editText.setSelection(cursor + text.length());
        } catch (Exception e) {
            editText.setSelection(0);
        }
        enableConfirm();
    }

    public void setComposing(CharSequence composingText) {
        try {
            // composingText must be updated before setText, because the watcher strips this value
            // from the new field contents; "ab" with composing "cd" shows "abcd", underlines
            // positions 2 to 4, and leaves text as "ab".
            this.composingText = composingText.toString();
            String t = text + this.composingText;
            SpannableString spannableString = new SpannableString(t);
            spannableString.setSpan(new UnderlineSpan(), text.length(), t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(spannableString);
            editText.setSelection(t.length());
        } catch (Exception e) {
        }
        enableConfirm();
    }

    public void clearComposing() {
        try {
            // The composing text is dropped, not committed; only the committed text stays in the
            // field.
            editText.setText(text);
            editText.setSelection(text.length());
            // The watcher leaves a field that shows only committed text as it is, so the composing
            // value can be reset after setText.
            composingText = "";
        } catch (Exception e) {

        }
        enableConfirm();
    }


    public void deleteChar() {
        // The cursor is clamped to the committed length, so a cursor inside the composing part
        // deletes from the end of text; for example, "abc" with the cursor at 2 becomes "ac" with
        // the cursor at 1, and a cursor at 0 deletes nothing.
        int cursor = Math.min(editText.getSelectionStart(), text.length());
        if (cursor > 0)
            text = this.text.substring(0, cursor - 1) + this.text.substring(cursor);
        editText.setText(text);
        try {
            if (cursor > 1) {
                editText.setSelection(cursor - 1);
            } else {
                editText.setSelection(0);
            }
        } catch (Exception e) {
            editText.setSelection(0);
        }
        enableConfirm();
    }

    public void insertChar(char c) {
        // Example: "ab" with the cursor at 1 and c 'x' becomes "axb", with the cursor moved to 2.
        int cursor = Math.min(editText.getSelectionStart(), text.length());
        text = text.substring(0, cursor) + c + text.substring(cursor);
        editText.setText(text);
        try {
            editText.setSelection(cursor + 1);
        } catch (Exception e) {
            editText.setSelection(0);
        }
        enableConfirm();
    }

    public String getText() {
        return text;
    }

    private void enableConfirm() {
        // This re-enables the button that translate disables, and every editing method calls it.
        confirmButton.setEnabled(true);
    }

    public void clear() {
        text = "";
        editText.setText(text);
        editText.setCursorVisible(false);
    }

    public void hideCursor() {
        // The grey text colour overrides the skin tint until updateTheme runs again.
        editText.setCursorVisible(false);
        editText.setTextColor(Color.GRAY);
    }
}
