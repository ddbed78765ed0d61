package app.callbacks;

import androidx.annotation.n0_2;

/**
 * This is a single abstract method, so a lambda can implement it.
 */
public interface StringListener {
    void onResult(@n0_2 String result);
}
