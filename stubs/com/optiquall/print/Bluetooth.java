/*
 * Stand-in for the MPT printer helper of the optiquall print SDK (a device, not to be had here):
 * asks to switch Bluetooth on, lets the user pick a paired printer, refuses a blocked one and
 * connects the zj service to the rest.
 */
package com.optiquall.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zj.btsdk.BluetoothService;

import java.util.ArrayList;

public class Bluetooth {
	public static final int REQUEST_ENABLE_BT = 4;
	public static final int REQUEST_CONNECT_DEVICE = 6;

	public static ArrayList<String> activatedPrinters = new ArrayList<String>();
	public static String bluetootMacAddress;
	public static String printerName;

	private static ArrayList<String> blockedPrinters = new ArrayList<String>();
	private static BluetoothService service;

	public static void connectPrinter(Context context, Activity activity, ArrayList<String> blocked, ArrayList<String> activated) {
		blockedPrinters = blocked;
		activatedPrinters = activated;
		if (service == null)
			service = new BluetoothService(context, null);
		if (!service.isBTopen())
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
		else
			pairPrinter(context, activity);
	}

	public static void pairPrinter(Context context, Activity activity) {
		activity.startActivityForResult(new Intent(context, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
	}

	public static void pairedPrinterAddres(Context context, Activity activity, String address, String name) {
		if (blockedPrinters.contains(address.toUpperCase())) {
			Toast.makeText(context, "Printer Blocked", Toast.LENGTH_LONG).show();
			return;
		}
		bluetootMacAddress = address.toUpperCase();
		printerName = name;
		service.connect(service.getDevByMac(address));
	}

	public static boolean isPrinterConnected(Context context, Activity activity) {
		return service != null && service.getState() == BluetoothService.STATE_CONNECTED;
	}

	public static BluetoothService getServiceInstance() {
		return service;
	}
}
