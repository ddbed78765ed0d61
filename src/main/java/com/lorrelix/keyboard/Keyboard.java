/*
 * Builds a keyboard model by walking an XML layout with a pull parser. The Keyboard element sets
 * default key sizes; each Row element opens a Row whose attributes fall back to those defaults;
 * each Key element builds a Key from its row, placed at a running x/y cursor. Keys are kept in one
 * flat list and, per row, in rowInfo, and the shift and enter keys are also remembered on their
 * own. After loading, setWidth and setHeight rescale the key geometry. The shift methods keep the
 * shifted and locked state and mirror it onto the shift key's on flag.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import com.lorrelix.gleffect.key.KeyParticleEmitter;
import com.lorrelix.keyboard.config.KeyboardConfig;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A keyboard loaded from an XML layout: a {@code <Keyboard>} element holding {@code <Row>}s of
 * {@code <Key>}s. Key sizes are pixels, dimensions or fractions of the keyboard width ({@code %p}).
 */
public class Keyboard {
    private static final String TAG = "Keyboard";
    private static final String TAG_KEYBOARD = "Keyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "Key";

    /**
     * Bit flags combined in Key.edgeFlags from the row's rowEdgeFlags and the key's keyEdgeFlags;
     * isInside lets a key flagged on a side take touches beyond its bounds on that side.
     */
    public static final int EDGE_LEFT = 0x01;
    public static final int EDGE_RIGHT = 0x02;
    public static final int EDGE_TOP = 0x04;
    public static final int EDGE_BOTTOM = 0x08;

    /**
     * Primary codes loadKeyboard looks for; each match overwrites the field, so the last key found
     * with each code is the one kept.
     */
    public static final int KEYCODE_SHIFT = -1;
    public static final int KEYCODE_ENTER = 10;

    private int defaultWidth;
    private int defaultHeight;
    private int defaultHorizontalGap;
    private int defaultVerticalGap;
    private int totalWidth;
    private int totalHeight;
    /**
     * Screen width in pixels at construction: the base for every fraction attribute, heights
     * included, and for the starting default key width of a tenth of it.
     */
    private int displayWidth;
    /**
     * shiftLocked is only raised together with shifted: setShiftLocked(true) sets both, and
     * setShifted(false) clears both.
     */
    private boolean shifted;
    private boolean shiftLocked;
    private Key shiftKey;
    private Key actionKey;
    /**
     * keys holds every key in layout order; modifierKeys holds the shift key plus any other key
     * marked isModifier, except the enter key.
     */
    private final List<Key> keys = new ArrayList<>();
    private final List<Key> modifierKeys = new ArrayList<>();
    private String language;
    private String layoutName;
    private int layoutType;
    private int rowMode;
    private boolean hasHints;
    private boolean compact;
    private boolean secure;
    /** Whether the keyboard is set to show (the service hides the "latin" keyboard while it is not offered). */
    private boolean showing = true;
    /** The view the keyboard was last attached to (set by {@link KeyboardView#setKeyboard}). */
    KeyboardView view;
    private final LayoutInfo layoutInfo = new LayoutInfo();
    private KeyboardConfig config;
    /**
     * Rows in parse order, each holding the same Key objects as keys; the popup constructor clears
     * and rebuilds it.
     */
    public final RowInfo rowInfo = new RowInfo();

    /** Flags of the layout as a whole, read from the {@code <Keyboard>} element. */
    public static class LayoutInfo {
        String symbolLabel;
        boolean handwriteDisabled;
        boolean slideSupported;

        public boolean hasSymbolLabel() {
            return !TextUtils.isEmpty(symbolLabel);
        }

        public String getSymbolLabel() {
            return symbolLabel;
        }

        public boolean isHandwriteDisabled() {
            return handwriteDisabled;
        }

        /** Whether slide (gesture) typing works on this layout (attribute slideSupported, on unless the layout turns it off). */
        public boolean isSlideSupported() {
            return slideSupported;
        }
    }

    /** The rows of the layout: how many, and the keys of each. */
    public static class RowInfo {
        final List<List<Key>> rows = new ArrayList<>();

        public int getRowCount() {
            return rows.size();
        }

        public List<Key> getRow(int index) {
            return rows.get(index);
        }
    }

    /** Row defaults, inherited by the keys of a {@code <Row>}. */
    public static class Row {
        public int defaultWidth;
        public int defaultHeight;
        public int defaultHorizontalGap;
        public int verticalGap;
        public int rowEdgeFlags;
        final Keyboard parent;

        public Row(Keyboard parent) {
            this.parent = parent;
        }

        /**
         * Size attributes fall back to the keyboard's current defaults, so the Keyboard element's
         * attributes must be parsed before its rows for them to apply; fractions of any attribute,
         * heights included, are taken of displayWidth.
         */
        public Row(Resources res, Keyboard parent, XmlResourceParser parser) {
            this.parent = parent;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            defaultWidth = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyWidth,
                    parent.displayWidth, parent.defaultWidth);
            defaultHeight = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyHeight,
                    parent.displayWidth, parent.defaultHeight);
            defaultHorizontalGap = getDimensionOrFraction(a, R.styleable.Keyboard_android_horizontalGap,
                    parent.displayWidth, parent.defaultHorizontalGap);
            verticalGap = getDimensionOrFraction(a, R.styleable.Keyboard_android_verticalGap,
                    parent.displayWidth, parent.defaultVerticalGap);
            a.recycle();
            // rowEdgeFlags comes from a separate styleable, so the array is recycled and obtained
            // again for it.
            a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Row);
            rowEdgeFlags = a.getInt(R.styleable.Keyboard_Row_android_rowEdgeFlags, 0);
            a.recycle();
        }
    }

    /** One key: its codes, labels, icons, place and the drawing state the view keeps on it. */
    public static class Key {
        /**
         * Drawable state sets returned by getDrawState; the same arrays are shared by every key.
         */
        private static final int[] KEY_STATE_NORMAL = {};
        private static final int[] KEY_STATE_PRESSED = {android.R.attr.state_pressed};
        private static final int[] KEY_STATE_CHECKED = {android.R.attr.state_checked};
        private static final int[] KEY_STATE_PRESSED_CHECKED = {android.R.attr.state_pressed,
                android.R.attr.state_checked};

        /**
         * codes[0] is the primary code that loadKeyboard and getPrimaryCode read.
         */
        public int[] codes;
        public String label;
        public String shiftedLabel;
        public String baseLabel;
        public String popupLabel;
        public String topLabel;
        public String upperLabel;
        public String shiftedUpperLabel;
        public String lowerLabel;
        public String sideLabel;
        public String cornerLabel;
        public String extraLabel;
        public String hintLabel;
        public CharSequence text;
        public CharSequence popupCharacters;
        public int popupResId;
        public Drawable icon;
        public Drawable altIcon;
        public Drawable upIcon;
        public Drawable background;
        public boolean hasSkinIcon;
        public boolean tintIcon;
        public boolean iconOnly;
        public boolean noLabel;
        public int iconKind;
        public float iconScale;
        public int alignment = -1;
        public boolean showMoreIcon;
        public boolean showEmojiIcon;
        public boolean showHandwriteIcon;
        public boolean showSpaceVoiceIcon;
        public boolean showLangSwitchIcon;
        public boolean showSmallLabels;
        /** 0: shift upper-cases the label; otherwise shift shows {@link #shiftedLabel}. */
        public int shiftMode;
        public String labelColorHex;
        public int labelSize;
        /**
         * The key's width as a share of the keyboard width, set at the end of loadKeyboard; keys
         * built by the popup constructor keep 0.
         */
        public float rowRatio;
        public int x;
        public int y;
        public int width;
        public int height;
        public int gap;
        public int edgeFlags;
        public boolean modifier;
        public boolean functionKey;
        public boolean sticky;
        public boolean repeatable;
        public boolean closesPopup = true;
        public boolean effectDisabled;
        /** The key that opens the language list on long press. */
        public boolean isLanguageKey;
        /** The key that toggles the keyboard's alternate layout. */
        public boolean isLayoutToggle;
        public boolean pressed;
        public boolean on;
        /** Drawing and animation state kept by the view. */
        public ValueAnimator animator;
        public KeyParticleEmitter.Instance effect;
        public boolean animatePending;
        public boolean effectPending;
        /**
         * Integer.MAX_VALUE is the value the field starts from and the value resetSkin puts back.
         */
        public int clickColor = Integer.MAX_VALUE;
        public int drawOrder;

        private final Keyboard keyboard;
        /**
         * Snapshots of what the XML gave, taken at the end of the XML constructor for resetSkin;
         * keys built only through Key(Row) keep them null or 0.
         */
        private Drawable xmlIcon;
        private String xmlLabelColorHex;
        private int xmlLabelSize;

        /**
         * Copies the row's sizes and edge flags; x, y, codes and labels are left for the caller,
         * as the popup constructor sets them.
         */
        public Key(Row parent) {
            keyboard = parent.parent;
            height = parent.defaultHeight;
            width = parent.defaultWidth;
            gap = parent.defaultHorizontalGap;
            edgeFlags = parent.rowEdgeFlags;
        }

        /**
         * x is the row cursor before this key; the key is moved right by its own gap, so each gap
         * sits to the key's left. Example: cursor 0, gap 5, width 100 puts the key at 5..105, and
         * loadKeyboard then advances the cursor to 105.
         */
        public Key(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            this(parent);
            this.x = x;
            this.y = y;
            int base = keyboard.displayWidth;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
            width = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyWidth, base, parent.defaultWidth);
            height = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyHeight, base, parent.defaultHeight);
            gap = getDimensionOrFraction(a, R.styleable.Keyboard_android_horizontalGap, base, parent.defaultHorizontalGap);
            a.recycle();
            this.x += gap;

            a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
            TypedValue codesValue = new TypedValue();
            // An integer codes attribute gives one code, and a string is split as comma-separated
            // integers (for example "12, 34" gives {12, 34}); any other type leaves codes null for
            // the fallbacks further down.
            a.getValue(R.styleable.Keyboard_Key_android_codes, codesValue);
            if (codesValue.type == TypedValue.TYPE_INT_DEC || codesValue.type == TypedValue.TYPE_INT_HEX) {
                codes = new int[]{codesValue.data};
            } else if (codesValue.type == TypedValue.TYPE_STRING) {
                codes = parseCSV(codesValue.string.toString());
            }
            popupResId = a.getResourceId(R.styleable.Keyboard_Key_android_popupKeyboard, 0);
            popupCharacters = a.getText(R.styleable.Keyboard_Key_android_popupCharacters);
            repeatable = a.getBoolean(R.styleable.Keyboard_Key_android_isRepeatable, false);
            modifier = a.getBoolean(R.styleable.Keyboard_Key_android_isModifier, false);
            sticky = a.getBoolean(R.styleable.Keyboard_Key_android_isSticky, false);
            edgeFlags |= a.getInt(R.styleable.Keyboard_Key_android_keyEdgeFlags, 0);
            icon = a.getDrawable(R.styleable.Keyboard_Key_android_keyIcon);
            label = string(a.getText(R.styleable.Keyboard_Key_android_keyLabel));
            text = a.getText(R.styleable.Keyboard_Key_android_keyOutputText);
            shiftedLabel = string(a.getText(R.styleable.Keyboard_Key_shiftedLabel));
            popupLabel = string(a.getText(R.styleable.Keyboard_Key_popupLabel));
            topLabel = string(a.getText(R.styleable.Keyboard_Key_topLabel));
            hintLabel = string(a.getText(R.styleable.Keyboard_Key_hintLabel));
            functionKey = a.getBoolean(R.styleable.Keyboard_Key_functionKey, false);
            iconOnly = a.getBoolean(R.styleable.Keyboard_Key_iconOnly, false);
            shiftMode = a.getInt(R.styleable.Keyboard_Key_shiftMode, 0);
            showLangSwitchIcon = a.getBoolean(R.styleable.Keyboard_Key_showLangSwitchIcon, false);
            showMoreIcon = a.getBoolean(R.styleable.Keyboard_Key_showMoreIcon, false);
            // These defaults depend on fields read above: small labels default on when a top label
            // exists, and icon tinting defaults on only for modifier keys with an icon.
            showSmallLabels = a.getBoolean(R.styleable.Keyboard_Key_showSmallLabels, !TextUtils.isEmpty(topLabel));
            tintIcon = a.getBoolean(R.styleable.Keyboard_Key_tintIcon, icon != null && modifier);
            labelColorHex = string(a.getText(R.styleable.Keyboard_Key_labelColor));
            labelSize = a.getDimensionPixelSize(R.styleable.Keyboard_Key_labelSize, 0);
            isLanguageKey = a.getBoolean(R.styleable.Keyboard_Key_languageKey, false);
            isLayoutToggle = a.getBoolean(R.styleable.Keyboard_Key_layoutToggle, false);
            a.recycle();

            // With no codes, the label's first character becomes the code, so label "a" gives
            // {97}; a key with neither codes nor a label gets {0}.
            if (codes == null && !TextUtils.isEmpty(label)) {
                codes = new int[]{label.charAt(0)};
            }
            if (codes == null) {
                codes = new int[]{0};
            }
            // The space key shows the voice icon: its long press is the voice key.
            showSpaceVoiceIcon = codes[0] == -7;
            if (text != null && text.length() > 1) {
                MultiTextKeyConfig.register(codes[0]);
            }
            if (icon != null) {
                // The icon gets its intrinsic size as bounds here, because a Drawable draws
                // nothing until its bounds are set.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            // The snapshots are taken before applyPlatformSymbol runs, so they hold the values
            // read from the XML.
            baseLabel = label;
            xmlIcon = icon;
            xmlLabelColorHex = labelColorHex;
            xmlLabelSize = labelSize;
            PlatformSymbolKeys.applyPlatformSymbol(this);
        }

        private static String string(CharSequence text) {
            return text == null ? null : text.toString();
        }

        public Keyboard getKeyboard() {
            return keyboard;
        }

        public int getPrimaryCode() {
            return codes[0];
        }

        /** Modifier keys (shift, delete, mode switches, enter ...) are drawn as function keys. */
        public boolean isModifier() {
            return modifier;
        }

        /** A key marked as a function key in the layout; it may use the function key skin. */
        public boolean isFunctionKey() {
            return functionKey;
        }

        /** A letter whose label changes with shift. */
        public boolean isShiftable() {
            // True for any key with a nonzero shiftMode, or for a single-letter label: "q" is
            // shiftable, while "1" and "ab" are not.
            return shiftMode != 0 || (label != null && label.length() == 1
                    && Character.isLetter(label.charAt(0)));
        }

        public boolean isEffectDisabled() {
            return effectDisabled;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        /**
         * This toggles rather than sets, so each press must be paired with one onReleased, which
         * toggles pressed back and flips on for sticky keys only when released inside.
         */
        public void onPressed() {
            pressed = !pressed;
        }

        public void onReleased(boolean inside) {
            pressed = !pressed;
            if (sticky && inside) {
                on = !on;
            }
        }

        /**
         * The base test is the half-open box [x, x+width) by [y, y+height), widened on flagged
         * edges. Example: x=0, width=100 with EDGE_LEFT: a touch at -20 counts as inside, while
         * 100 fails the right bound because EDGE_RIGHT is not set.
         */
        public boolean isInside(int x, int y) {
            boolean leftEdge = (edgeFlags & EDGE_LEFT) > 0;
            boolean rightEdge = (edgeFlags & EDGE_RIGHT) > 0;
            boolean topEdge = (edgeFlags & EDGE_TOP) > 0;
            boolean bottomEdge = (edgeFlags & EDGE_BOTTOM) > 0;
            return (x >= this.x || (leftEdge && x <= this.x + width))
                    && (x < this.x + width || (rightEdge && x >= this.x))
                    && (y >= this.y || (topEdge && y <= this.y + height))
                    && (y < this.y + height || (bottomEdge && y >= this.y));
        }

        /** Squared distance from the point to the nearest point of the key; 0 inside the key. */
        public int squaredDistanceFrom(int x, int y) {
            // Right and bottom distances are measured from the last pixel inside the key
            // (x+width-1). Example: a key at x=10, width=20 and a touch at x=35 with y inside give
            // dx=35-29=6, dy=0 and a result of 36.
            int dx = x < this.x ? this.x - x : (x >= this.x + width ? x - (this.x + width - 1) : 0);
            int dy = y < this.y ? this.y - y : (y >= this.y + height ? y - (this.y + height - 1) : 0);
            return dx * dx + dy * dy;
        }

        /**
         * on picks the checked sets and pressed picks the pressed sets, giving four combinations.
         */
        public int[] getDrawState() {
            if (on) {
                return pressed ? KEY_STATE_PRESSED_CHECKED : KEY_STATE_CHECKED;
            }
            return pressed ? KEY_STATE_PRESSED : KEY_STATE_NORMAL;
        }

        /** Clears the press and animation state. */
        public void reset() {
            pressed = false;
            animatePending = false;
            effectPending = false;
            // ValueAnimator.end() jumps the animation to its end value and notifies its end
            // listeners, so whatever the animation drives finishes in its final state.
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
        }

        /** Drops what a skin set on the key, back to the layout's own values. */
        public void resetSkin() {
            // altIcon, the labels and the press state are not touched here.
            icon = xmlIcon;
            upIcon = null;
            hasSkinIcon = false;
            background = null;
            labelColorHex = xmlLabelColorHex;
            labelSize = xmlLabelSize;
            clickColor = Integer.MAX_VALUE;
        }

        /**
         * Blank parts are skipped, and parts that do not parse are logged and dropped, so "1,,x,2"
         * gives {1, 2}; a string with no numbers gives an empty array.
         */
        private static int[] parseCSV(String value) {
            List<Integer> list = new ArrayList<>();
            for (String part : value.split(",")) {
                String s = part.trim();
                if (s.isEmpty()) {
                    continue;
                }
                try {
                    list.add(Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error parsing keycodes " + value);
                }
            }
            int[] values = new int[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = list.get(i);
            }
            return values;
        }
    }

    /**
     * displayWidth must be set before loading, since every size read during the parse uses it.
     * Example: a 1080 px display starts with 108 px keys; a Keyboard element replaces these
     * defaults with its attributes or its own fallbacks.
     */
    public Keyboard(Context context, int xmlLayoutResId) {
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        defaultWidth = displayWidth / 10;
        defaultHeight = defaultWidth;
        loadKeyboard(context, context.getResources().getXml(xmlLayoutResId));
    }

    /**
     * A popup keyboard of the given characters, {@code cols} to a row (the whole row when cols is
     * -1), from the layout's key sizes.
     */
    public Keyboard(Context context, int xmlLayoutResId, CharSequence characters, int cols) {
        // The layout is loaded only for its default sizes and gaps; its keys and rows are dropped,
        // and one key is laid out per character that is not a space.
        this(context, xmlLayoutResId);
        keys.clear();
        modifierKeys.clear();
        rowInfo.rows.clear();
        int x = 0;
        int y = 0;
        int column = 0;
        totalWidth = 0;
        // Every popup key takes the keyboard-wide defaults through this one Row, not the sizes of
        // any row in the layout.
        Row row = new Row(this);
        row.defaultHeight = defaultHeight;
        row.defaultWidth = defaultWidth;
        row.defaultHorizontalGap = defaultHorizontalGap;
        row.verticalGap = defaultVerticalGap;
        int maxColumns = cols == -1 ? Integer.MAX_VALUE : cols;
        List<Key> current = new ArrayList<>();
        rowInfo.rows.add(current);
        for (int i = 0; i < characters.length(); i++) {
            char c = characters.charAt(i);
            if (c == ' ') {
                continue;
            }
            // A new row starts when the row holds cols keys or when the next key would pass
            // displayWidth. Example: displayWidth 1080, width 108, gap 0, cols -1: ten keys fill
            // 0..1080, and the eleventh wraps because 1080+108 > 1080.
            if (column >= maxColumns || x + defaultWidth > displayWidth) {
                x = 0;
                y += defaultVerticalGap + defaultHeight;
                column = 0;
                current = new ArrayList<>();
                rowInfo.rows.add(current);
            }
            Key key = new Key(row);
            key.x = x;
            key.y = y;
            key.label = String.valueOf(c);
            key.baseLabel = key.label;
            key.codes = new int[]{c};
            column++;
            x += key.width + key.gap;
            keys.add(key);
            current.add(key);
            // The cursor after a key includes its gap, so totalWidth is the widest row's right
            // edge plus its last gap.
            totalWidth = Math.max(totalWidth, x);
        }
        // The height ends at the last row's bottom, with no gap below it; language is set to null,
        // which marks this keyboard as a popup.
        totalHeight = y + defaultHeight;
        language = null;
    }

    public Keyboard(Context context, KeyboardConfig config) {
        // The config's name replaces the layout's language attribute only when it is non-empty;
        // storing the config keeps getConfig from building one.
        this(context, config.getXmlRes());
        this.config = config;
        if (!TextUtils.isEmpty(config.getName())) {
            language = config.getName();
        }
    }

    /**
     * Parses in one pass: x resets at each Row start and grows at each Key end by gap plus width,
     * and y grows at each Row end by the row's vertical gap and height. inKey is tested first, so
     * a Key's end tag advances x and only the next end tag, the Row's, moves y.
     */
    private void loadKeyboard(Context context, XmlResourceParser parser) {
        boolean inKey = false;
        boolean inRow = false;
        int x = 0;
        int y = 0;
        Key key = null;
        Row currentRow = null;
        List<Key> rowKeys = null;
        Resources res = context.getResources();
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_ROW.equals(tag)) {
                        inRow = true;
                        x = 0;
                        currentRow = new Row(res, this, parser);
                        rowKeys = new ArrayList<>();
                        rowInfo.rows.add(rowKeys);
                    } else if (TAG_KEY.equals(tag)) {
                        inKey = true;
                        // A Key outside any Row has no currentRow or rowKeys; the
                        // NullPointerException this throws is caught below and ends the parse,
                        // keeping the keys read so far.
                        key = new Key(res, currentRow, x, y, parser);
                        keys.add(key);
                        rowKeys.add(key);
                        // The branches exclude each other, so the enter key never lands in
                        // modifierKeys even when marked isModifier, while the shift key always
                        // does.
                        if (key.codes[0] == KEYCODE_SHIFT) {
                            shiftKey = key;
                            modifierKeys.add(key);
                        } else if (key.codes[0] == KEYCODE_ENTER) {
                            actionKey = key;
                        } else if (key.modifier) {
                            modifierKeys.add(key);
                        }
                    } else if (TAG_KEYBOARD.equals(tag)) {
                        parseKeyboardAttributes(res, parser);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (inKey) {
                        inKey = false;
                        x += key.gap + key.width;
                        if (x > totalWidth) {
                            totalWidth = x;
                        }
                    } else if (inRow) {
                        inRow = false;
                        y += currentRow.verticalGap;
                        y += currentRow.defaultHeight;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Parse error:" + e);
        } finally {
            parser.close();
        }
        // The bottom gap added after the last row is taken off using the keyboard's default gap.
        // Example: two rows of height 100 with gap 10 leave y at 220, so the height is 210.
        totalHeight = y - defaultVerticalGap;
        for (List<Key> row : rowInfo.rows) {
            for (Key k : row) {
                // Example: a 108 px key on a 1080 px keyboard gets 0.1; a keyboard with no width
                // gives 0 instead of dividing by zero.
                k.rowRatio = totalWidth == 0 ? 0 : (float) k.width / totalWidth;
            }
        }
    }

    private void parseKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
        // Fallbacks when the element omits an attribute: keys a tenth of the display width, height
        // 50 px, and no gaps.
        defaultWidth = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyWidth, displayWidth, displayWidth / 10);
        defaultHeight = getDimensionOrFraction(a, R.styleable.Keyboard_android_keyHeight, displayWidth, 50);
        defaultHorizontalGap = getDimensionOrFraction(a, R.styleable.Keyboard_android_horizontalGap, displayWidth, 0);
        defaultVerticalGap = getDimensionOrFraction(a, R.styleable.Keyboard_android_verticalGap, displayWidth, 0);
        language = a.getString(R.styleable.Keyboard_language);
        layoutName = a.getString(R.styleable.Keyboard_layoutName);
        layoutType = a.getInt(R.styleable.Keyboard_layoutType, 0);
        rowMode = a.getInt(R.styleable.Keyboard_rowMode, 0);
        hasHints = a.getBoolean(R.styleable.Keyboard_hasHints, false);
        compact = a.getBoolean(R.styleable.Keyboard_compact, false);
        layoutInfo.symbolLabel = a.getString(R.styleable.Keyboard_symbolLabel);
        layoutInfo.handwriteDisabled = a.getBoolean(R.styleable.Keyboard_handwriteDisabled, false);
        // Slide typing defaults to on unless the layout turns it off.
        layoutInfo.slideSupported = a.getBoolean(R.styleable.Keyboard_slideSupported, true);
        a.recycle();
    }

    /**
     * A missing attribute, or a type other than dimension or fraction such as a plain integer,
     * gives defValue. base serves as both base and parent base, so 10% and 10%p both give 108 on a
     * 1080 px display.
     */
    static int getDimensionOrFraction(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // Rounded down, so a row of fractions adding up to 100%p never passes the width.
            return (int) (a.getFraction(index, base, base, defValue) + 0.01f);
        }
        return defValue;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public List<Key> getModifierKeys() {
        return modifierKeys;
    }

    public Key getShiftKey() {
        return shiftKey;
    }

    public Key getActionKey() {
        return actionKey;
    }

    public int getHeight() {
        return totalHeight;
    }

    public int getWidth() {
        return totalWidth;
    }

    /** The gap between rows, which the height leaves out below the last row. */
    public int getVerticalPadding() {
        return defaultVerticalGap;
    }

    /** Stretches or shrinks the keys across, so the keyboard fills the given width. */
    public void setWidth(int width) {
        // Each key's left and right edges are scaled and rounded on their own, and width is their
        // difference. Example: scale 1.5 on x=5, width=100 gives right=round(157.5)=158,
        // x=round(7.5)=8, width 150.
        if (width <= 0 || totalWidth <= 0 || width == totalWidth) {
            return;
        }
        float scale = (float) width / totalWidth;
        for (Key key : keys) {
            int right = Math.round((key.x + key.width) * scale);
            key.x = Math.round(key.x * scale);
            key.gap = Math.round(key.gap * scale);
            key.width = right - key.x;
        }
        totalWidth = width;
    }

    /** Stretches or shrinks the rows, so the keyboard fills the given height. */
    public void setHeight(int height) {
        // Scaled like setWidth but along y; defaultHeight is scaled too so getRowHeight follows.
        // Example: 210 to 420 moves a key at y=110, height 100 to y=220, height 200.
        if (height <= 0 || totalHeight <= 0 || height == totalHeight) {
            return;
        }
        float scale = (float) height / totalHeight;
        for (Key key : keys) {
            int bottom = Math.round((key.y + key.height) * scale);
            key.y = Math.round(key.y * scale);
            key.height = bottom - key.y;
        }
        defaultHeight = Math.round(defaultHeight * scale);
        totalHeight = height;
    }

    /** The default key height of the layout. */
    public int getRowHeight() {
        return defaultHeight;
    }

    /**
     * The shift key's on flag is set on every call, even when nothing changes. The return value
     * says whether shifted changed, and turning shift off also drops the lock.
     */
    public boolean setShifted(boolean shiftState) {
        if (shiftKey != null) {
            shiftKey.on = shiftState;
        }
        if (shifted != shiftState) {
            shifted = shiftState;
            if (!shiftState) {
                shiftLocked = false;
            }
            return true;
        }
        return false;
    }

    public boolean isShifted() {
        return shifted;
    }

    public void setShiftLocked(boolean locked) {
        // Unlocking leaves shifted as it is; only locking forces shift on.
        shiftLocked = locked;
        if (locked) {
            setShifted(true);
        }
    }

    public boolean isShiftLocked() {
        return shiftLocked;
    }

    /** The keyboard's language name ("english", "persian" ...); null for popup keyboards. */
    public String getLanguage() {
        return language;
    }

    public String getLayoutName() {
        // Falls back to the language when the layout names no layout.
        return layoutName != null ? layoutName : language;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getRowMode() {
        return rowMode;
    }

    public boolean hasHints() {
        return hasHints;
    }

    public boolean isCompact() {
        return compact;
    }

    public LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public KeyboardConfig getConfig() {
        // Built on the first call from language (null for popup keyboards) and kept afterwards;
        // getId reads its name.
        if (config == null) {
            config = KeyboardConfig.builder().name(language).build();
        }
        return config;
    }

    public String getId() {
        return getConfig().getName();
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** The view showing this keyboard, null before it is first shown. */
    public KeyboardView getKeyboardView() {
        return view;
    }
}
