package com.printer;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Polls the printer socket on its own thread. A lone 0xAA byte releases one ackQueue entry. Other
 * bytes collect in the printer's readBuffer and are checked as status frames.
 */
final class SocketReader extends Thread {
    private boolean cancelled = false;
    private BluetoothPrinter printer;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final BluetoothSocket socket;

    public SocketReader(BluetoothPrinter bluetoothPrinter, BluetoothSocket bluetoothSocket) {
        OutputStream outputStream;
        InputStream inputStream = null;
        this.printer = bluetoothPrinter;
        this.socket = bluetoothSocket;
        // If getInputStream fails, both streams are null. If only getOutputStream fails, the input
        // stream is kept.
        try {
            inputStream = bluetoothSocket.getInputStream();
            outputStream = bluetoothSocket.getOutputStream();
        } catch (IOException e) {
            DebugLog.logException("temp sockets not created", e);
            outputStream = null;
        }
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    /**
     * The flag is set before closing so the loop stops at its next check. Close errors are
     * ignored.
     */
    public final void cancel() {
        this.cancelled = true;
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void run() {
        byte[] buffer = new byte[32];
        while (!this.cancelled) {
            try {
                int available = this.inputStream.available();
                // If nothing is readable and an entry is queued, the else branch removes that
                // entry. If nothing is readable and the queue is empty, the loop polls again.
                if (available != 0 || printer.ackQueue.peek() == null) {
                    if (available != 0) {
                        int read = inputStream.read(buffer);
                        if (read > 0) {
                            // -86 is 0xAA as a signed byte. Inside a longer read it is stored as
                            // data instead.
                            if (read == 1 && buffer[0] == -86) {
                                // A single 0xAA byte releases the next queued entry, if there is one
                                printer.ackQueue.poll();
                                continue;
                            } else {
                                try {
                                    System.arraycopy(buffer, 0, this.printer.readBuffer, this.printer.readBytes, read);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    this.printer.readBytes = 0;
                                    Arrays.fill(this.printer.readBuffer, (byte) 0);
                                    read = 0;
                                }
                                this.printer.readBytes += read;
                                DebugLog.logTrace("Read Length : " + read);
                                DebugLog.logTrace("readBytes : " + this.printer.readBytes);
                                DebugLog.logTrace("buffer from Printer : " + DebugLog.bytesToHex(buffer));
                                DebugLog.logTrace("Reading from Printer" + " :" + DebugLog.bytesToHex(this.printer.readBuffer));
                            }
                        }
                        // Only totals of exactly 4 or 8 are parsed. A total that steps past them
                        // keeps growing until the overflow reset.
                        if (this.printer.readBytes == 4 || this.printer.readBytes == 8) {
                            String response = DebugLog.bytesToHex(this.printer.readBuffer);
                            DebugLog.logTrace("Reading buf Printer" + " :" + response);
                            // The count is cleared before dispatch so the next frame starts at
                            // offset 0. readBuffer itself keeps its old bytes.
                            this.printer.readBytes = 0;
                            int match = -1;
                            // The hash picks a candidate and equals confirms it, so a hash
                            // collision cannot select a branch.
                            switch (response.hashCode()) {
                                case -1503363183:
                                    if (response.equals("1B 00 55 00 ")) {
                                        match = 0;
                                        break;
                                    }
                                    break;
                                case -1473810511:
                                    if (response.equals("1B 00 66 00 ")) {
                                        match = 1;
                                        break;
                                    }
                                    break;
                                case -1472886990:
                                    if (response.equals("1B 00 67 00 ")) {
                                        match = 2;
                                        break;
                                    }
                                    break;
                            }
                            if (match == 0) {
                                BluetoothPrinter.access$2100(this.printer, "Bluetooth Printer is Switched Off");
                                BluetoothPrinter.access$1900(this.printer, 9, "Bluetooth Printer is Switched Off");
                                this.printer.disconnectFromPrinter();
                            } else if (match == 1) {
                                BluetoothPrinter.access$2100(this.printer, "PAPER OUT");
                                BluetoothPrinter.access$1900(this.printer, 7, "PAPER OUT");
                            } else if (match == 2) {
                                BluetoothPrinter.access$2100(this.printer, "PAPER IN");
                                BluetoothPrinter.access$1900(this.printer, 8, "PAPER IN");
                            } else if (response.startsWith("1B 42 ")) {
                                String[] parts = response.split(" ");
                                int intValue = Integer.decode("0x" + parts[2]).intValue();
                                BluetoothPrinter.access$2100(this.printer, "Battery level: " + String.valueOf(intValue) + "%");
                                BluetoothPrinter.access$1900(this.printer, 6, String.valueOf(intValue));
                            }
                        }
                    }
                } else {
                    this.printer.ackQueue.take();
                }
            } catch (IOException e) {
                DebugLog.logException("disconnected", e);
                this.printer.disconnectFromPrinter();
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void write(byte[] data) {
        try {
            this.outputStream.write(data);
        } catch (IOException e) {
            this.printer.disconnectFromPrinter();
        }
    }
}
