// Stand-in for the Metrix SDK's map helper (ir.metrix.sdk.util.MapUtils, here under the renamed
// package ir.dorravo.sdk.util); the SDK is not served by the registry. Called members only.
package ir.dorravo.sdk.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /** A new map holding the entries of the given one; an empty map for null. */
    public static Map<String, String> copyStringMap(Map<String, String> map) {
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }

    /** A new map holding the entries of the given one; an empty map for null. */
    public static Map<String, Double> copyDoubleMap(Map<String, Double> map) {
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }
}
