/*
 * Lazily creates one shared instance on the first getInstance call; later calls return that same
 * instance.
 */
package app.singleton;

import android.app.Application;

public class ApplicationSingleton {
    private static ApplicationSingleton instance;

    private ApplicationSingleton(
            final Application application, final String anotherParam) {
    }

    /**
     * 获取单例
     */
    public static ApplicationSingleton getInstance(
            final Application application, final String anotherParam) {
        // The arguments reach the constructor only while instance is null, that is, on the first
        // call; after that they are not read.
        if (instance == null) {
            instance = new ApplicationSingleton(application, anotherParam);
        }
        return instance;
    }
}
