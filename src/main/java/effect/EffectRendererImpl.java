/*
 * Plays a key-press animation built from the PNG frames in a folder, inside a lazily built
 * FrameLayout that holds one square ImageView. The static init() stores the density shared by all
 * instances. The image is sized at 64 dp from that density, so calling getView() before init()
 * sizes it as if density were 1. setEffectDir() chooses the folder and reloads the frames.
 * moveTo() centres the image on a point, and showAt() also restarts the one-shot animation unless
 * the renderer is paused. onDestroy() detaches and drops both views, so a later getView() builds
 * them again.
 */
package effect;

import android.content.Context;

/**
 * The key-press effect renderer. init() keeps the application context and the screen density the
 * renderers size their effect with; it runs first thing in the application's onCreate.
 */
public class EffectRendererImpl implements EffectRenderer {
    private static Context appContext;
    /**
     * Stays at 1 until init() runs, which gives a 64 px image.
     */
    private static float density = 1f;
    private final Context context;

    public EffectRendererImpl(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Falls back to the given context when it has no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        density = appContext.getResources().getDisplayMetrics().density;
    }

    private android.widget.FrameLayout view;
    private android.widget.ImageView effectImage;
    /**
     * Never null, because setEffectDir() maps null to an empty path before hasEffect() calls
     * isEmpty().
     */
    private String effectDir = "";
    /**
     * Set by onPause(). While it is true, showAt() still moves the image but does not start the
     * animation.
     */
    private boolean paused;

    @Override
    public void setEffectDir(String dir) {
        effectDir = dir == null ? "" : dir;
        // If the view already exists, its frames are reloaded at once; otherwise getView() loads
        // them when it builds the view.
        if (effectImage != null) {
            effectImage.setImageDrawable(loadFrames());
        }
    }

    @Override
    public boolean hasEffect() {
        // The folder is listed on disk on every call. An empty path, a path that is not a
        // directory, and a folder without .png files all give false, because File.list returns
        // null for a non-directory.
        String[] frames = effectDir.isEmpty() ? null : new java.io.File(effectDir).list((d, name) -> name.endsWith(".png"));
        return frames != null && frames.length > 0;
    }

    @Override
    public boolean hasSkinEffect() {
        return hasEffect();
    }

    @Override
    public boolean isEnabled() {
        return hasEffect();
    }

    @Override
    public boolean isActive() {
        // True only when the view is attached to a parent, visible, and its folder still holds
        // frames.
        return view != null && view.getParent() != null && view.getVisibility() == android.view.View.VISIBLE && hasEffect();
    }

    @Override
    public android.view.View getView() {
        if (view == null) {
            view = new android.widget.FrameLayout(context);
            effectImage = new android.widget.ImageView(context);
            // Converts 64 dp to pixels, for example 64 × 2.625 = 168 px.
            int size = (int) (64 * density);
            view.addView(effectImage, new android.widget.FrameLayout.LayoutParams(size, size));
            effectImage.setImageDrawable(loadFrames());
        }
        return view;
    }

    @Override
    public boolean needsAttach() {
        // Calling getView() here builds the view on first use, so this returns true until the
        // caller adds the view to a parent.
        return getView().getParent() == null;
    }

    @Override
    public boolean supportsPosition() {
        return true;
    }

    @Override
    public android.graphics.Point getOffset() {
        return null;
    }

    @Override
    public void showAt(int x, int y, int mode) {
        // The image is placed first. stop() then start() rewinds the one-shot animation so that
        // each press plays from the first frame.
        moveTo(x, y, mode);
        android.graphics.drawable.Drawable drawable = effectImage.getDrawable();
        if (drawable instanceof android.graphics.drawable.AnimationDrawable && !paused) {
            ((android.graphics.drawable.AnimationDrawable) drawable).stop();
            ((android.graphics.drawable.AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void moveTo(int x, int y, int mode) {
        // Builds the view if it does not exist yet, so effectImage is not null below.
        getView();
        // Subtracts half the laid-out size to centre the image; for example, x 300 with a 168 px
        // image gives translation 216. Before the first layout the width is 0, so the image's
        // top-left corner lands on the point instead.
        effectImage.setTranslationX(x - effectImage.getWidth() / 2f);
        effectImage.setTranslationY(y - effectImage.getHeight() / 2f);
    }

    @Override
    public void onPause() {
        paused = true;
        // Stops a running animation. onResume() only clears the flag, so the next showAt() starts
        // the animation again.
        if (effectImage != null && effectImage.getDrawable() instanceof android.graphics.drawable.AnimationDrawable) {
            ((android.graphics.drawable.AnimationDrawable) effectImage.getDrawable()).stop();
        }
    }

    @Override
    public void onResume() {
        paused = false;
    }

    @Override
    public void onDestroy() {
        // Removes the view from its parent before dropping the references, so the keyboard's view
        // no longer holds this FrameLayout.
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
        effectImage = null;
    }

    /** The effect's frames (the folder's png files in name order) as a one-shot animation. */
    private android.graphics.drawable.Drawable loadFrames() {
        // Returning null clears the image when the folder has no frames.
        if (!hasEffect()) {
            return null;
        }
        String[] names = new java.io.File(effectDir).list((d, name) -> name.endsWith(".png"));
        // Names sort as strings, so frame10.png comes before frame2.png unless the numbers are
        // zero-padded.
        java.util.Arrays.sort(names);
        android.graphics.drawable.AnimationDrawable animation = new android.graphics.drawable.AnimationDrawable();
        for (String name : names) {
            android.graphics.drawable.Drawable frame = android.graphics.drawable.Drawable.createFromPath(new java.io.File(effectDir, name).getPath());
            // Files that fail to decode are skipped. Each kept frame shows for 40 ms, so 25 frames
            // play in one second.
            if (frame != null) {
                animation.addFrame(frame, 40);
            }
        }
        // A one-shot animation stops on its last frame instead of looping.
        animation.setOneShot(true);
        return animation;
    }
}
