package com.lorrelix.ime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lorrelix.keyboard.Keyboard;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Base of the keyboard service tests: runs the service as Android does, its keyboard shown in its window, with
 * input started on an editor.
 */
public abstract class ImeHost {
    protected SoftKeyboard ime;
    protected View inputView;
    protected EditText editor;

    /** Creates the service and its input view as Android does, then starts input on an editor of this type. */
    protected void startService(int inputType) {
        ime = Robolectric.buildService(SoftKeyboard.class).create().get();
        inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        attachToken(ime);
        edit(inputType);
    }

    /** Starts input on a new focused editor of this type (the keyboard moves to another field). */
    protected void edit(int inputType) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        editor = newEditor(host);
        editor.setInputType(inputType);
        host.setContentView(editor);
        editor.requestFocus();
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        info.packageName = "com.example.chat";
        startInput(ime, connection, info);
        ime.showWindow(true);
        idle();
    }

    /** The app's editor input starts on (a test may give one that accepts pictures). */
    protected EditText newEditor(Activity host) {
        return new EditText(host);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands the service its window token as InputMethodImpl.attachToken does when the framework binds the input
     * method (less its window context's attach to a display area, which the host's window manager lacks).
     */
    public static void attachToken(InputMethodService ime) {
        Binder token = new Binder();
        ReflectionHelpers.setField(InputMethodService.class, ime, "mToken", token);
        Object window = ReflectionHelpers.getField(ime, "mWindow");
        ReflectionHelpers.callInstanceMethod(window, "setToken", ClassParameter.from(IBinder.class, token));
    }

    /** Types the key as a finger does: down and up at its centre on the shown keyboard view. */
    public static void tap(View keyboardView, Keyboard.Key key) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, key.x + key.width / 2f, key.y + key.height / 2f, 0);
            keyboardView.dispatchTouchEvent(event);
            event.recycle();
            idle();
        }
    }

    /** Binds the service to this connection and editor as the framework does before showing the keyboard. */
    public static void startInput(InputMethodService ime, InputConnection connection, EditorInfo info) {
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
    }
}
