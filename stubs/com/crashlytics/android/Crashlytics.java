// Stand-in for the crash reporting service (not rebuilt here): a kit that reports nothing.
package com.crashlytics.android;

/**
 * No members here, unlike the real kit's logging methods.
 */
public final class Crashlytics {
}
