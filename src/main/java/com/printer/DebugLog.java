package com.printer;

import android.util.Log;

/**
 * Trace logging for the printer helpers.
 */
final class DebugLog {
    private static final String TAG = "Printer";

    static void logTrace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    static void logTrace(String message) {
        Log.d(TAG, message);
    }

    static void logException(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    /**
     * Each byte as two upper-case hex digits and a space, e.g. "1B 00 55 00 ".
     */
    static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X ", b & 0xFF));
        }
        return hex.toString();
    }
}
