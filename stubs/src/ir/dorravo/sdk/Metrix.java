// Stand-in for the Metrix attribution SDK (not served by the registry): keeps its configuration and
// sends nothing; called members only.
package ir.dorravo.sdk;

public class Metrix {
    private static Metrix instance;
    private final MetrixConfig config;
    private boolean screenFlowsAutoFill;

    private Metrix(MetrixConfig config) {
        this.config = config;
    }

    public static void onCreate(MetrixConfig config) {
        instance = new Metrix(config);
    }

    public static Metrix getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Metrix.onCreate() was not called");
        }
        return instance;
    }

    public void setScreenFlowsAutoFill(boolean enabled) {
        screenFlowsAutoFill = enabled;
    }
}
