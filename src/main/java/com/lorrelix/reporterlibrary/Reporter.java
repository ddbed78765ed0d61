package com.lorrelix.reporterlibrary;

/**
 * The application's side of the reporter library: what it hands to {@link ReporterManager#init}.
 */
public interface Reporter {
}
