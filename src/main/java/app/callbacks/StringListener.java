/*
 * Callback that receives one non-null String result.
 */
package app.callbacks;

import androidx.annotation.NonNull;

public interface StringListener {
    void onResult(@NonNull String result);
}
