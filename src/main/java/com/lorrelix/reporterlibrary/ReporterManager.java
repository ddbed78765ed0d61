package com.lorrelix.reporterlibrary;

import android.app.Application;

/**
 * Holds the application and its {@link Reporter}, set once at application start.
 */
public class ReporterManager {
    private static final ReporterManager INSTANCE = new ReporterManager();
    private Application application;
    private Reporter reporter;

    private ReporterManager() {
    }

    public static ReporterManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, Reporter reporter) {
        this.application = application;
        this.reporter = reporter;
    }
}
