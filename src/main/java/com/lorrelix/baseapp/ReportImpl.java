package com.lorrelix.baseapp;

import com.lorrelix.reporterlibrary.Reporter;

/**
 * The app's {@link Reporter}, handed to the reporter library at start.
 */
public class ReportImpl implements Reporter {
}
