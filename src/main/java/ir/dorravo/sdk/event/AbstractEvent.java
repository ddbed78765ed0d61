/*
 * Adds merge operations on top of Event so custom attributes and metrics can be extended after an
 * event is built. Each merge builds a fresh map and swaps it in through the setter rather than
 * editing the stored map.
 */
package ir.dorravo.sdk.event;

import ir.dorravo.sdk.device.UserInfo;
import ir.dorravo.sdk.session.SessionInfo;
import java.util.Map;

public abstract class AbstractEvent extends Event {

    public AbstractEvent(String eventType, String timestamp, UserInfo userInfo, AppInfo appInfo, SessionInfo sessionInfo,
                         Map<String, String> customAttributes, Map<String, Double> customMetrics) {
        super(eventType, timestamp, userInfo, appInfo, sessionInfo, customAttributes, customMetrics);
    }

    /**
     * Used by events without custom data: both maps start as null and can be filled later by the
     * merge methods.
     */
    public AbstractEvent(String eventType, String timestamp, UserInfo userInfo, AppInfo appInfo,
                         SessionInfo sessionInfo) {
        super(eventType, timestamp, userInfo, appInfo, sessionInfo, null, null);
    }

    //Add attributes for current events
    public void mergeAttributes(Map<String, String> newAttributes) {
        Map<String, String> mergedAttribute = ir.dorravo.sdk.util.MapUtils.copyStringMap(getCustomAttributes());
        // putAll lets incoming keys replace existing ones: {screen=home, ab=1} merged with {ab=2}
        // gives {screen=home, ab=2}.
        mergedAttribute.putAll(
                ir.dorravo.sdk.util.MapUtils.copyStringMap(newAttributes)
        );
        setCustomAttributes(mergedAttribute);
    }

    //Add Metrics for current events
    public void mergeMetrics(Map<String, Double> newMetrics) {
        Map<String, Double> mergedMetrics = ir.dorravo.sdk.util.MapUtils.copyDoubleMap(getCustomMetrics());
        // Same rule for metrics: an incoming key overwrites the stored number instead of adding to
        // it.
        mergedMetrics.putAll(
                ir.dorravo.sdk.util.MapUtils.copyDoubleMap(newMetrics)
        );
        setCustomMetrics(mergedMetrics);
    }

}
