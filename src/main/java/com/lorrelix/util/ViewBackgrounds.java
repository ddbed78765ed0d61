/*
 * Loads a drawable through Glide, sized to the view's measured size, and sets the result as the
 * view's background. Each method chooses a transformation from its radius arguments, and when the
 * view has not been measured (width and height both 0) it postpones the load to the first layout
 * change through a listener that removes itself. The targets leave onLoadCleared empty, so a
 * cleared request doesn't reset the background that was set.
 */
package com.lorrelix.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ViewBackgrounds {

    /**
     * When all four radii are zero, the drawable is only resized to the view; otherwise
     * CornerTransformation receives the radii in the order left-top, right-top, right-bottom,
     * left-bottom. Example: (0, 0, 0, 4) takes the transformed path because one radius is nonzero.
     */
    public static void setRoundedBackground(View view, Drawable drawable, float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        // Exact float comparison: -0.0 counts as zero, while a negative radius such as -1 takes
        // the transformed path.
        if (leftTopRadius == 0 && rightTopRadius == 0 && rightBottomRadius == 0 && leftBottomRadius == 0) {
            // not measured yet: load once the first layout has given the view its size
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removed before loading, so the load runs on the first layout only; later
                        // resizes don't reload the background.
                        view.removeOnLayoutChangeListener(this);
                        // The measured size is read inside the callback, after the layout pass has
                        // run.
                        Glide.with(view)
                                .load(drawable)
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // RequiresApi marks that View.setBackground needs API 16.
                                        view.setBackground(resource);
                                    }

                                    // Left empty: the target holds no reference to the resource,
                                    // so nothing needs releasing and the current background stays.
                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }

                                });
                    }
                });
            } else {
                // Already measured: loads at once at the current size. A view with only one zero
                // dimension also takes this branch.
                Glide.with(view)
                        .load(drawable)
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                        });

            }
        } else {
            // Same deferral as the untransformed path, used when at least one radius is nonzero.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        view.removeOnLayoutChangeListener(this);
                        // The transformation is created inside the callback using the view's own
                        // context.
                        CornerTransformation transformation = new CornerTransformation(view.getContext(), leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
                        Glide.with(view)
                                .load(drawable)
                                .transform(transformation)
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        view.setBackground(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
            } else {
                // Measured view: the corner transformation is applied right away at the current
                // size.
                CornerTransformation transformation = new CornerTransformation(view.getContext(), leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
                Glide.with(view)
                        .load(drawable)
                        .transform(transformation)
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        }

    }

    /**
     * A radius that truncates to 0 or less applies only CenterCrop. Any other radius applies CenterCrop and then RoundedCorners with the radius
     * truncated to int, e.g. 12.7 gives 12. A radius below 1, e.g. 0.5, or a negative radius takes
     * the first branch.
     */
    public static void setBlurredBackground(View view, Drawable drawable, float radius) {
        // The int cast truncates toward zero, and the same cast supplies the RoundedCorners radius
        // below, so the branch test and the applied radius always agree.
        if ((int) radius <= 0) {
            // not measured yet: load once the first layout has given the view its size
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // One-shot: the listener removes itself before loading, so only the first
                        // layout triggers the load.
                        view.removeOnLayoutChangeListener(this);
                        // CenterCrop scales the drawable to fill the override size and crops the
                        // overflow, so the background keeps its aspect ratio.
                        Glide.with(view)
                                .asDrawable()
                                .load(drawable)
                                .transform(new CenterCrop())
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        view.setBackground(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
            } else {
                // Measured view: the center-cropped load starts immediately.
                Glide.with(view)
                        .asDrawable()
                        .load(drawable)
                        .transform(new CenterCrop())
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                view.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

            }
        } else {
            // Deferral for the rounded path, taken when the truncated radius is at least 1.
            if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        view.removeOnLayoutChangeListener(this);
                        // Glide applies the listed transformations in order, so CenterCrop runs before
                        // RoundedCorners. Swapping them changes the result.
                        Glide.with(view)
                                .load(drawable)
                                .transform(new CenterCrop(), new RoundedCorners((int) radius))
                                .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        view.setBackground(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                });
            } else {
                // Measured view: crop then round at the current size, e.g. radius 12.7 rounds the
                // corners by 12 pixels.
                Glide.with(view)
                        .load(drawable)
                        .transform(new CenterCrop(), new RoundedCorners((int) radius))
                        .override(view.getMeasuredWidth(), view.getMeasuredHeight())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // Replaces any background set earlier, including one from a
                                // previous call to these methods.
                                view.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }

        }
    }

}
