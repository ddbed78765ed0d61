/*
 * Runs the program under Robolectric from the command line. start() reads the start, input and
 * manifest, reports the Application that Robolectric already built, then hands off to
 * startActivity or startIme according to the start property. The manifest is parsed with the JDK's
 * DOM parser, and findComponent, hasValue and componentName turn its intent filters into a fully
 * qualified class name, which loads checks before anything is built. Both paths idle the main
 * looper after their steps so that posted work runs, print visible texts through printTexts, and
 * end with screenshot writing a PNG to the file that shot picks.
 */
package com.lorrelix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.ime.SoftKeyboardBase;
import com.lorrelix.keyboard.Keyboard;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The start command: runs the program in Robolectric as Android would, from the manifest. Robolectric
 * creates the manifest's Application and runs its onCreate; then this starts the activity asked for
 * (the launcher by default) or the input method service, gives it the input from the command line,
 * prints what came back (the screen's texts, the editor's text) and writes a screenshot PNG.
 * <pre>
 * mvn -q test -Dtest=Start -Dstart=app
 * mvn -q test -Dtest=Start -Dstart=activity [-Dinput=&lt;intent data URI&gt;]
 * mvn -q test -Dtest=Start -Dstart=activity:com.lorrelix.MainActivity
 * mvn -q test -Dtest=Start -Dstart=ime -Dinput='salam' [-Dfield=text|number|email|url|password]
 * </pre>
 * -Dshot=&lt;file&gt; names the PNG (default target/start-&lt;start&gt;.png). In the input, \b stands for delete
 * and \n for enter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Resolved against the process's working directory, so the run must start from the folder that
     * holds src/main.
     */
    private static final String MANIFEST = "src/main/AndroidManifest.xml";
    /**
     * Only messages use these names. APP_CLASS is also checked with loads to say whether it is in
     * the build; nothing is started by these names.
     */
    private static final String APP_CLASS = "com.lorrelix.baseapp.BaseApp";
    private static final String LAUNCHER_CLASS = "com.lorrelix.MainActivity";
    private static final String IME_CLASS = "com.lorrelix.ime.SoftKeyboard";

    @Test
    public void start() throws Exception {
        String start = System.getProperty("start", "activity");
        // The property holds the two-character escapes backslash-b and backslash-n literally. They
        // are turned into real backspace and newline characters here so startIme can map them to
        // keys. For example, -Dinput='ab\b' becomes a, b, then a backspace.
        String input = System.getProperty("input", "").replace("\\b", "\b").replace("\\n", "\n");
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(MANIFEST)).getDocumentElement();

        // Under Robolectric this is the manifest's Application class if it names one, otherwise a
        // default Application, whose class name the message below then prints.
        Application app = RuntimeEnvironment.getApplication();
        // item(0) is null when the manifest has no application element; componentName treats a
        // null element like a missing android:name and returns null.
        String appName = componentName(manifest, (Element) manifest.getElementsByTagName("application").item(0));
        if (appName == null) {
            say("app: the manifest names no Application yet (" + APP_CLASS + (loads(APP_CLASS) ? "" : " is not in the build")
                    + "); started " + app.getClass().getName());
        } else {
            say("app: " + app.getClass().getName() + " created, onCreate done, process "
                    + app.getApplicationInfo().processName);
        }

        if (start.equals("app")) {
            return;
        } else if (start.equals("activity") || start.startsWith("activity:")) {
            // An explicit class after the colon skips the manifest lookup, so a class with no
            // launcher filter can still be started; it must still load and extend Activity.
            String name = start.startsWith("activity:") ? start.substring("activity:".length())
                    : findComponent(manifest, "activity", "android.intent.action.MAIN", "android.intent.category.LAUNCHER");
            startActivity(app, name, input, shot("activity"));
        } else if (start.equals("ime")) {
            // The input method is the first service whose filter has the InputMethod action; null
            // as the category skips the category check.
            String name = findComponent(manifest, "service", "android.view.InputMethod", null);
            startIme(name, input, System.getProperty("field", "text"), shot("ime"));
        } else {
            // fail throws AssertionError, so an unknown start fails the test and writes no
            // screenshot.
            fail("unknown start '" + start + "': app, activity, activity:<class> or ime");
        }
    }

    /**
     * Builds the activity through its setup lifecycle, then reports its texts, every activity it
     * asked to start, and a full-screen screenshot. A null or unloadable name is only reported,
     * never failed.
     */
    private void startActivity(Application app, String name, String input, File shot) throws Exception {
        if (name == null) {
            say("activity: the manifest names no launcher activity yet (" + LAUNCHER_CLASS + " is not in the build)");
            return;
        }
        if (!loads(name)) {
            say("activity: " + name + " is not in the build yet");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(app, name);
        if (!input.isEmpty()) {
            // setAction replaces MAIN, so with input the activity sees ACTION_VIEW with the input
            // as its data; Uri.parse does not validate, so any string is passed on unchecked.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(input));
        }
        // asSubclass throws ClassCastException if the named class is not an Activity; setup runs
        // create, start, postCreate, resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs the tasks posted to the main looper during startup so the printed texts and the
        // screenshot include their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        say("activity: " + name + " shown; its texts:");
        printTexts(root);
        // Each call removes one intent from the shadow's queue of started activities, so the loop
        // prints them in order until the queue is empty. An intent without a component is printed
        // whole.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            say("activity: it started " + (next.getComponent() != null ? next.getComponent().getClassName() : next));
        }
        // true measures the decor view at exactly the screen's width and height.
        screenshot(root, shot, true);
    }

    /**
     * Hosts an EditText in a plain focused activity, builds the named InputMethodService, connects
     * it to the editor through ImeHost, and types the input one code point at a time. The editor's
     * final text is always printed; the input view's texts and screenshot only if the service
     * created a view. A null or unloadable name is only reported.
     */
    private void startIme(String name, String input, String field, File shot) throws Exception {
        if (name == null) {
            say("ime: the manifest names no input method service yet (" + IME_CLASS + " is not in the build)");
            return;
        }
        if (!loads(name)) {
            say("ime: " + name + " is not in the build yet");
            return;
        }
        // windowFocusChanged(true) gives the host window focus, as a shown activity on a device
        // would have, before the editor is added and asked to take focus.
        Activity host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText editor = new EditText(host);
        editor.setInputType(inputType(field));
        host.setContentView(editor);
        editor.requestFocus();
        EditorInfo editorInfo = new EditorInfo();
        // Fills editorInfo from the editor, including the input type set above; packageName is set
        // by hand afterwards because this method does not fill it.
        InputConnection connection = editor.onCreateInputConnection(editorInfo);
        editorInfo.packageName = host.getPackageName();

        InputMethodService ime = (InputMethodService) Robolectric
                .buildService(Class.forName(name).asSubclass(InputMethodService.class)).create().get();
        // The input view is created and installed by hand. A service that returns null gets no
        // view, and the printing and screenshot at the end are skipped.
        View inputView = ime.onCreateInputView();
        if (inputView != null) {
            ime.setInputView(inputView);
        }
        // Runs in this order: the token is attached, input is started on the editor's connection,
        // the window is shown, then the looper is idled so work the service posted runs before any
        // typing.
        ImeHost.attachToken(ime);
        ImeHost.startInput(ime, connection, editorInfo);
        ime.showWindow(true);
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < input.length(); ) {
            // Walks by code point, so a character outside the Basic Multilingual Plane is one key;
            // i advances by one or two chars.
            int c = input.codePointAt(i);
            i += Character.charCount(c);
            // Backspace maps to -5 and newline to Keyboard.KEYCODE_ENTER; every other code point
            // is its own key code. For example, input "a\b" yields the codes 97 and -5.
            int code = c == '\b' ? -5 : c == '\n' ? Keyboard.KEYCODE_ENTER : c;
            // A key of the keyboard shown is touched on the keyboard view as a finger would;
            // a character the keyboard lacks goes to the editor as a key character.
            Keyboard.Key key = ime instanceof SoftKeyboardBase ? shownKey((SoftKeyboardBase) ime, code) : null;
            if (key != null) {
                ImeHost.tap(((SoftKeyboardBase) ime).getKeyboardView(), key);
            } else {
                ime.sendKeyChar((char) c);
            }
            // Idled after each key so each tap or key character is handled before the next one is
            // sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        say("ime: " + name + " typed into a field of type " + field + "; the editor's text: \"" + editor.getText() + "\"");
        if (inputView != null) {
            printTexts(inputView);
            screenshot(inputView, shot, false);
        }
    }

    /**
     * Returns the first key on the shown keyboard whose primary code, codes[0], equals the code;
     * keys with an empty codes array are skipped. Returns null when the view or its keyboard is
     * not set or no key matches, and the caller then sends the character with sendKeyChar.
     */
    private static Keyboard.Key shownKey(SoftKeyboardBase ime, int code) {
        if (ime.getKeyboardView() == null || ime.getKeyboardView().getKeyboard() == null) {
            return null;
        }
        for (Keyboard.Key key : ime.getKeyboardView().getKeyboard().getKeys()) {
            if (key.codes.length > 0 && key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * Maps the field property to an InputType class and variation. Any unknown name, like the
     * default "text", gives plain text. For example, "email" is the text class ORed with the
     * email-address variation.
     */
    private static int inputType(String field) {
        switch (field) {
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "email":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "url":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case "password":
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }

    /** The first component of this kind whose intent filter has the action (and category, if given). */
    private static String findComponent(Element manifest, String tag, String action, String category) {
        // getElementsByTagName searches the whole manifest in document order, so when several
        // components match, the first one written wins.
        NodeList components = manifest.getElementsByTagName(tag);
        for (int i = 0; i < components.getLength(); i++) {
            Element component = (Element) components.item(i);
            // Actions and categories are matched anywhere beneath the component, so any of its
            // intent filters counts, and the action and the category may come from different
            // filters.
            if (hasValue(component, "action", action) && (category == null || hasValue(component, "category", category))) {
                return componentName(manifest, component);
            }
        }
        return null;
    }

    private static boolean hasValue(Element component, String tag, String value) {
        NodeList items = component.getElementsByTagName(tag);
        for (int i = 0; i < items.getLength(); i++) {
            // The factory is not namespace-aware, so the attribute is looked up by its qualified
            // name "android:name" as written. A missing attribute gives an empty string, which
            // never equals the non-null value passed in.
            if (value.equals(((Element) items.item(i)).getAttribute("android:name"))) {
                return true;
            }
        }
        return false;
    }

    private static String componentName(Element manifest, Element component) {
        // A null element or an empty name gives null. A leading dot makes the name relative to the
        // manifest's package attribute: ".MainActivity" under package "com.lorrelix" becomes
        // "com.lorrelix.MainActivity". Any other name is returned unchanged.
        String name = component == null ? "" : component.getAttribute("android:name");
        if (name.isEmpty()) {
            return null;
        }
        return name.startsWith(".") ? manifest.getAttribute("package") + name : name;
    }

    /**
     * Class.forName also initializes the class, so its static initializers run here. A missing
     * class, a missing dependency, or an initializer that throws (ExceptionInInitializerError is a
     * LinkageError) all report false instead of throwing.
     */
    private static boolean loads(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Prints non-empty TextView texts depth first, in child order; a view that is not VISIBLE is
     * skipped with its whole subtree. Buttons and EditTexts are printed too, since they extend
     * TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                say("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * The width is exactly the screen width. The height is the full screen when fullScreen is set,
     * otherwise at most the screen height, so an input view keeps its own height. Math.max(1, ...)
     * keeps createBitmap, which rejects a zero size, from failing when the view measures empty.
     */
    private static void screenshot(View view, File file, boolean fullScreen) throws Exception {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels,
                fullScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name such as "x.png" a parent, so getParentFile is
        // never null here; mkdirs creates target/ or any other folder given.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screenshot: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static File shot(String start) {
        // For example, -Dstart=ime without -Dshot gives target/start-ime.png; activity:<class>
        // starts also use the "activity" name.
        return new File(System.getProperty("shot", "target/start-" + start + ".png"));
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
