/*
 * Stand-in for the zj Bluetooth printer SDK's service (a device, not to be had here). It
 * "connects" to the chosen device at once and appends every byte meant for the printer to
 * election/printer/mpt.prn on external storage, so a print can be seen.
 */
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothService {
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private int state = STATE_NONE;

	public BluetoothService(Context context, Handler handler) {
	}

	public boolean isBTopen() {
		return adapter != null && adapter.isEnabled();
	}

	public BluetoothDevice getDevByMac(String mac) {
		return adapter.getRemoteDevice(mac);
	}

	public void connect(BluetoothDevice device) {
		state = STATE_CONNECTED;
	}

	public int getState() {
		return state;
	}

	public void write(byte[] data) {
		File out = new File(Environment.getExternalStorageDirectory(), "election/printer/mpt.prn");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out, true)) {
			stream.write(data);
		} catch (IOException e) {
			Log.e("BluetoothService", "write failed", e);
		}
	}
}
