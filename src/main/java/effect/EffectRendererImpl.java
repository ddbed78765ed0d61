package effect;

import android.content.Context;

/**
 * The key-press effect renderer. init() keeps the application context and the screen density the
 * renderers size their effect with; it runs first thing in the application's onCreate.
 */
public class EffectRendererImpl implements EffectRenderer {
    private static Context appContext;
    private static float density = 1f;
    private final Context context;

    public EffectRendererImpl(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        density = appContext.getResources().getDisplayMetrics().density;
    }
}
