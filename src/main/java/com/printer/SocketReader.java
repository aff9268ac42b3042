/*
 * Runs a loop on its own thread that reads from a printer's Bluetooth socket, and it also writes
 * outgoing data to that socket. Single-byte acknowledgements remove entries from the printer's
 * ackQueue. Other input collects in the printer's shared readBuffer and, at 4 or 8 bytes, is
 * matched as a status message that is shown and forwarded through the printer. Read and write
 * failures disconnect the printer, and cancel stops the loop.
 */
package com.printer;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class SocketReader extends Thread {
    private boolean cancelled = false;
    private BluetoothPrinter printer;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final BluetoothSocket socket;

    public SocketReader(BluetoothPrinter bluetoothPrinter, BluetoothSocket bluetoothSocket) {
        OutputStream outputStream;
        // If getting either stream fails, the output stream stays null. The input stream stays
        // null only when it was the input stream that failed.
        InputStream inputStream = null;
        this.printer = bluetoothPrinter;
        this.socket = bluetoothSocket;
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

    public final void cancel() {
        // The flag ends the loop at its next check. Closing the socket lets a blocked read return.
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
        // Each read takes up to 32 bytes at a time.
        byte[] buffer = new byte[32];
        while (!this.cancelled) {
            try {
                int available = this.inputStream.available();
                // With no input waiting and an empty queue, the loop polls again straight away.
                // With no input and a queued entry, the else branch removes that entry.
                if (available != 0 || printer.ackQueue.peek() == null) {
                    if (available != 0) {
                        int read = inputStream.read(buffer);
                        if (read > 0) {
                            if (read == 1 && buffer[0] == -86) {
                                // A single 0xAA byte releases the next queued entry, if there is one
                                printer.ackQueue.poll();
                                continue;
                            } else {
                                try {
                                    // The bytes are appended after the bytes already collected.
                                    // Overflowing readBuffer discards everything collected so far
                                    // and counts this read as zero bytes.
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
                                DebugLog.logTrace("Reading from Printer :" + DebugLog.bytesToHex(this.printer.readBuffer));
                            }
                        }
                        // A status message is parsed only when the count is exactly 4 or 8, and
                        // the count resets so the next message starts from the front of the
                        // buffer.
                        if (this.printer.readBytes == 4 || this.printer.readBytes == 8) {
                            String response = DebugLog.bytesToHex(this.printer.readBuffer);
                            DebugLog.logTrace("Reading buf Printer :" + response);
                            this.printer.readBytes = 0;
                            // The response is compared as the hex text of the whole buffer.
                            switch (response) {
                                case "1B 00 55 00 ":
                                    this.printer.showStatus("Bluetooth Printer is Switched Off");
                                    this.printer.sendStatus(9, "Bluetooth Printer is Switched Off");
                                    this.printer.disconnectFromPrinter();
                                    break;
                                case "1B 00 66 00 ":
                                    this.printer.showStatus("PAPER OUT");
                                    this.printer.sendStatus(7, "PAPER OUT");
                                    break;
                                case "1B 00 67 00 ":
                                    this.printer.showStatus("PAPER IN");
                                    this.printer.sendStatus(8, "PAPER IN");
                                    break;
                                default:
                                    if (response.startsWith("1B 42 ")) {
                                        String[] parts = response.split(" ");
                                        // The third byte is the battery level, read as hex. For
                                        // example, a third byte of 50 gives 80 percent.
                                        int batteryLevel = Integer.decode("0x" + parts[2]);
                                        this.printer.showStatus("Battery level: " + batteryLevel + "%");
                                        this.printer.sendStatus(6, String.valueOf(batteryLevel));
                                    }
                            }
                        }
                    }
                } else {
                    // This returns at once, because peek has just seen an entry.
                    this.printer.ackQueue.take();
                }
            } catch (IOException e) {
                DebugLog.logException("disconnected", e);
                // A read failure disconnects the printer and ends the thread.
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
            // A write failure disconnects the printer, and the data is not sent again.
            this.printer.disconnectFromPrinter();
        }
    }
}
