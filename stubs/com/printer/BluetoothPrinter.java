/*
 * Stand-in for the BTP Bluetooth printer SDK's printer (a device, not to be had here). It keeps
 * the connection state the app reads, "connects" when the device list is shown, and writes each
 * print's text to election/printer/btp.txt on external storage so a print can be seen.
 */
package com.printer;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public enum BluetoothPrinter {
    INSTANCE;

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTED = 3;
    public static final int MESSAGE_STATE_CHANGE = 1;

    final BlockingQueue<Object> ackQueue = new ArrayBlockingQueue<Object>(1);
    final byte[] readBuffer = new byte[4];
    int readBytes;

    private int state = STATE_NONE;
    private Handler handler;
    private final StringBuilder pending = new StringBuilder();

    public int getState() {
        return state;
    }

    public void initService(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Picks the paired printer and connects to it. */
    public void showDeviceList(Activity activity) {
        setState(STATE_CONNECTED);
    }

    public void printImage(String path) {
        pending.append("[image ").append(new File(path).getName()).append("]\n");
    }

    public void addText(String text, Layout.Alignment alignment, TextPaint paint) {
        pending.append(text).append('\n');
    }

    public void print() {
        File out = new File(Environment.getExternalStorageDirectory(), "election/printer/btp.txt");
        out.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(out, true)) {
            writer.write(pending.toString());
        } catch (IOException e) {
            DebugLog.logException("print failed", e);
        }
        pending.setLength(0);
    }

    void disconnectFromPrinter() {
        setState(STATE_NONE);
    }

    private void setState(int newState) {
        state = newState;
        if (handler != null)
            handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    void showStatus(String text) {
        DebugLog.logTrace(text);
    }

    void sendStatus(int code, String text) {
        if (handler != null)
            handler.obtainMessage(code, text).sendToTarget();
    }
}
