/* Stand-in for com.opensource.svgaplayer.SVGAImageView (the SVGA player library, not served by the registry): only the members the keyboard calls. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that plays its SVGA animation; here it starts and stops an animatable drawable. */
public class SVGAImageView extends ImageView {

    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        animating = drawable != null;
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops the animation; clear drops the drawable as well. */
    public void stopAnimation(boolean clear) {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
    }
}
