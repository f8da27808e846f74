/*
 * Keeps one process-wide instance with at most one connect thread and one connected thread; state,
 * handler and thread references are guarded by the instance lock. connect() cancels any old
 * threads and starts a ConnectThread that blocks on an RFCOMM socket. On success it calls
 * connected(), which starts a ConnectedThread that reads in a loop and forwards each chunk to the
 * current handler. A failure in either thread sends a toast message and resets the state to
 * STATE_NONE, but only if that thread is still the current one, so a cancelled old thread reports
 * nothing.
 */
package com.alnodor.v4.Integrations;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The one Bluetooth serial (SPP) link to a flue-gas analyser. BluetoothActivity picks a paired
 * device and connects; the certificate screen that is showing sets its handler with setmHandler and
 * gets: what 1 = state change (arg1: 0 none, 1 listen, 2 connecting, 3 connected), 2 = bytes read
 * (obj, arg1 = length), 3 = bytes written, 4 = device name ("device_name"), 5 = a message ("toast").
 */
@SuppressLint("MissingPermission")
public class BluetoothService {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /** Serial port profile, the service the analysers offer. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Created lazily by getInstance, which locks the class, while the instance methods lock the
     * object itself.
     */
    private static BluetoothService instance;

    /**
     * May be null; every send checks it under the lock, so messages produced while no screen is
     * attached are dropped.
     */
    private Handler mHandler;
    private int state = STATE_NONE;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    public static synchronized BluetoothService getInstance() {
        if (instance == null) {
            instance = new BluetoothService();
        }
        return instance;
    }

    /** Closes any link and forgets the instance; the next getInstance() starts afresh. */
    public synchronized void resetInstance() {
        stop();
        mHandler = null;
        if (instance == this) {
            instance = null;
        }
    }

    public synchronized void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    public synchronized Handler getmHandler() {
        return mHandler;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Sends MESSAGE_STATE_CHANGE with arg1 = the new state and arg2 = -1; for example connect()
     * posts arg1 = 2.
     */
    private synchronized void setState(int newState) {
        state = newState;
        if (mHandler != null) {
            mHandler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
        }
    }

    /**
     * Any pending attempt or open link is closed first, so repeated calls leave only the latest
     * attempt. Because this method holds the lock, the new thread cannot reach connected() or
     * failed() until STATE_CONNECTING has been posted, so the handler always sees CONNECTING
     * first.
     */
    public synchronized void connect(BluetoothDevice device) {
        cancelThreads();
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Sets the field directly instead of calling setState, so no state-change message goes to the
     * handler.
     */
    public synchronized void stop() {
        cancelThreads();
        state = STATE_NONE;
    }

    /** Sends bytes to the connected analyser; does nothing while not connected. */
    public void write(byte[] out) {
        // The thread reference is read under the lock, but the write runs outside it, so a
        // blocking write does not hold the lock the reader thread needs.
        ConnectedThread thread;
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            thread = connectedThread;
        }
        thread.write(out);
    }

    /**
     * Called only from connect and stop, which already hold the lock. Closing a socket makes a
     * blocked connect() or read() in that thread throw. Since its reference is cleared here, that
     * thread finds it is no longer current and stays silent.
     */
    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * The device-name message is queued before STATE_CONNECTED, so the screen has the name by the
     * time it handles the connected state.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        connectThread = null;
        if (connectedThread != null) {
            connectedThread.cancel();
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
            Bundle bundle = new Bundle();
            bundle.putString(DEVICE_NAME, device.getName());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
        setState(STATE_CONNECTED);
    }

    /**
     * Only the toast is sent inside the block; setState is synchronized on its own.
     */
    private void failed(String text) {
        synchronized (this) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
                Bundle bundle = new Bundle();
                bundle.putString(TOAST, text);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }
        setState(STATE_NONE);
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        /**
         * If socket creation fails, socket stays null; socket.connect() in run then throws, and
         * the exception takes the same failure path.
         */
        ConnectThread(BluetoothDevice device) {
            this.device = device;
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = tmp;
        }

        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Discovery is cancelled first because a running discovery slows down a connection
            // attempt.
            if (adapter != null) adapter.cancelDiscovery();
            try {
                socket.connect();
            } catch (Exception e) {
                // The socket is closed before the current-thread check; a thread replaced by a
                // newer connect() ends without a message.
                cancel();
                boolean current;
                synchronized (BluetoothService.this) {
                    current = connectThread == this;
                }
                if (current) failed("Unable to connect device");
                return;
            }
            synchronized (BluetoothService.this) {
                connectThread = null;
            }
            connected(socket, device);
        }

        void cancel() {
            try {
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;

        /**
         * Stream errors are only printed; in or out then stays null, and the first read throws and
         * ends through the lost-connection path.
         */
        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            // The 1024-byte buffer is reused on every read, so each message carries a fresh copy
            // of just the bytes read. For example, a 37-byte read sends an array of length 37 with
            // arg1 = 37.
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = in.read(buffer);
                    // A result of -1 means end of stream; it is turned into an exception so it
                    // shares the lost-connection path.
                    if (bytes < 0) throw new IOException("closed");
                    byte[] copy = new byte[bytes];
                    System.arraycopy(buffer, 0, copy, 0, bytes);
                    synchronized (BluetoothService.this) {
                        if (mHandler != null) {
                            mHandler.obtainMessage(MESSAGE_READ, bytes, -1, copy).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    boolean current;
                    synchronized (BluetoothService.this) {
                        current = connectedThread == this;
                    }
                    if (current) failed("Device connection was lost");
                    break;
                }
            }
        }

        /**
         * On success the same array is echoed to the handler as MESSAGE_WRITE; a write error is
         * only printed and leaves the state unchanged.
         */
        void write(byte[] buffer) {
            try {
                out.write(buffer);
                synchronized (BluetoothService.this) {
                    if (mHandler != null) {
                        mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
