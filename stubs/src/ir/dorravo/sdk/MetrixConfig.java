// Stand-in for the Metrix attribution SDK's MetrixConfig (not served by the registry); called members only.
package ir.dorravo.sdk;

import android.app.Application;

public class MetrixConfig {
    final Application application;
    final String appId;
    String store;

    public MetrixConfig(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
