/*
 * A FrameLayout toolbar that inflates a chosen layout into itself and offers setters for the title
 * text, back image, icon image and menu text. Each setter finds its child view by a fixed id and
 * changes that view's content, visibility, style or click handling. A setter does nothing when the
 * layout lacks the id or the view has another type, so custom layouts may leave parts out. Setting
 * content or a back listener also makes the target visible, and setMenuMode switches between the
 * icon and the menu text. Extra views can be added as a centred title or an end-aligned menu item.
 */
package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrelix.areatype.R;

public class LorrelixToolbar extends FrameLayout {
    /**
     * LayoutInflater returns the root when it is given one, so this holds the toolbar itself, and
     * views added through it become direct children of the toolbar.
     */
    private ViewGroup contentView;

    public LorrelixToolbar(Context context) {
        this(context, null);
    }

    public LorrelixToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LorrelixToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the layoutResId attribute and falls back to the default toolbar layout when XML
        // does not give one.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.lorrelix_toolbar);
        if (t != null) {
            int layoutResId = t.getResourceId(R.styleable.lorrelix_toolbar_layoutResId, R.layout.def_toolbar_layout);
            t.recycle();
            contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResId, this);
        }
    }

    private void bindClickListener(View.OnClickListener listener) {
        setClickListenerRecursive(contentView, listener);
    }

    /**
     * Walks the tree depth first and sets the listener only on leaf views, not on the groups
     * themselves. A null listener leaves any existing listeners in place.
     */
    private void setClickListenerRecursive(ViewGroup viewGroup, View.OnClickListener listener) {
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ViewGroup) {
                    setClickListenerRecursive((ViewGroup) view, listener);
                } else {
                    if (view != null && listener != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private void bindLongClickListener(@Nullable View.OnLongClickListener listener) {
        setLongClickListenerRecursive(contentView, listener);
    }

    /**
     * Uses the same depth-first walk as the click variant: only leaf views get the long-click
     * listener, and a null listener sets nothing.
     */
    private void setLongClickListenerRecursive(ViewGroup viewGroup, View.OnLongClickListener listener) {
        if (viewGroup != null) {
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ViewGroup) {
                    setLongClickListenerRecursive((ViewGroup) view, listener);
                } else {
                    if (view != null && listener != null) {
                        view.setOnLongClickListener(listener);
                    }
                }
            }
        }
    }

    /**
     * Resolves the string resource with the view's context and delegates, so the title is also
     * shown.
     */
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(String title) {
        if (contentView != null) {
            View v = contentView.findViewById(R.id.toolbar_text);
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(title);
                // The title may start hidden in the layout, so setting text also reveals it.
                tv.setVisibility(VISIBLE);
            }
        }
    }

    public void setTitleTypeface(Typeface typeface) {
        if (contentView != null) {
            View v = contentView.findViewById(R.id.toolbar_text);
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(typeface);
            }
        }
    }

    public void setBackIcon(int backResId) {
        if (contentView != null) {
            // A zero id is ignored, and the current image and visibility stay as they are.
            if (backResId == 0) {
                return;
            }
            View v = contentView.findViewById(R.id.toolbar_back);
            if (v != null && v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(backResId);
                iv.setVisibility(VISIBLE);
            }
        }
    }

    public void setIcon(int iconResId) {
        if (contentView != null) {
            if (iconResId == 0) {
                return;
            }
            View v = contentView.findViewById(R.id.toolbar_icon);
            if (v != null && v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(iconResId);
                iv.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE, and applies it only
     * when the icon is an ImageView.
     */
    public void setIconVisibility(int visibility) {
        if (contentView != null) {
            View v = contentView.findViewById(R.id.toolbar_icon);
            if (v != null && v instanceof ImageView) {
                v.setVisibility(visibility);
            }
        }
    }

    public void setMenuText(String text) {
        if (contentView != null) {
            View v = contentView.findViewById(R.id.toolbar_text_menu);
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setText(text);
                tv.setVisibility(VISIBLE);
            }
        }
    }

    public void setMenuTextColor(int color) {
        if (contentView != null) {
            View v = contentView.findViewById(R.id.toolbar_text_menu);
            if (v != null && v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextColor(color);
            }
        }
    }

    /**
     * One of the two views ends VISIBLE and the other GONE: true shows the icon and hides the menu
     * text, false does the reverse.
     */
    public void setMenuMode(boolean showMenuIcon) {
        View icon = contentView.findViewById(R.id.toolbar_icon);
        View menu_text = contentView.findViewById(R.id.toolbar_text_menu);

        if (showMenuIcon) {
            if (icon != null) {
                icon.setVisibility(VISIBLE);
            }

            if (menu_text != null) {
                menu_text.setVisibility(GONE);
            }
        } else {
            if (icon != null) {
                icon.setVisibility(GONE);
            }

            if (menu_text != null) {
                menu_text.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Dims the toolbar with a black mask of the given alpha (0 to 255, 0 for none).
     */
    public void applyTheme(int maskAlpha) {
        // The alpha is the mask's opacity, so 128 draws black at about half opacity over all
        // children. A value of 0 removes the foreground rather than drawing a transparent layer.
        setForeground(maskAlpha == 0 ? null
                : new android.graphics.drawable.ColorDrawable(android.graphics.Color.argb(maskAlpha, 0, 0, 0)));
    }

    public void setBackClickListener(OnClickListener listener) {
        if (contentView != null) {
            // A null listener is ignored rather than clearing the current one.
            if (listener == null) {
                return;
            }
            View v = contentView.findViewById(R.id.toolbar_back);
            if (v != null) {
                v.setOnClickListener(listener);
                // Attaching a listener also reveals the back view, so the back button appears once
                // it can act.
                v.setVisibility(VISIBLE);
            }
        }
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        if (contentView != null) {
            if (listener == null) {
                return;
            }

            // Both the icon and the menu text get the same listener, so it fires in either
            // setMenuMode state. The clicked view's id tells them apart.
            View iconMenu = contentView.findViewById(R.id.toolbar_icon);
            if (iconMenu != null) {
                iconMenu.setOnClickListener(listener);
            }

            View textMenu = contentView.findViewById(R.id.toolbar_text_menu);
            if (textMenu != null) {
                textMenu.setOnClickListener(listener);
            }
        }
    }

    /**
     * Shows the view in place of the title text.
     */
    public void setTitleView(View view) {
        if (contentView != null) {
            // This only hides the title text. Its text stays, and a later setTitle call makes it
            // visible again.
            View title = contentView.findViewById(R.id.toolbar_text);
            if (title != null) {
                title.setVisibility(GONE);
            }
            // LayoutParams here is FrameLayout's, so the gravity centres the view in the toolbar.
            // Each call adds one more view and removes none.
            contentView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
    }

    /**
     * Adds a menu view at the end of the toolbar.
     */
    public void addMenuView(View view) {
        if (contentView != null) {
            // Gravity END follows the layout direction, so in right-to-left layouts the view sits
            // at the left edge, centred vertically.
            contentView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.END | android.view.Gravity.CENTER_VERTICAL));
        }
    }
}
