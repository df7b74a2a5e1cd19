/*
 * Bridges a serial Bluetooth device to React Native. JS calls connectBlueTooth, which registers a
 * broadcast receiver and then either turns the adapter on or starts discovery. The receiver
 * filters broadcasts by device name, pairs or connects the matching device, and hands its address
 * to ConnectTask. ConnectTask opens an RFCOMM socket off the main thread and then starts
 * ReceiveThread, which cuts the stream into newline-ended frames and emits parsed readings as
 * "BlueToothData". State changes go out as "BlueToothStatus" codes from BlueToothStatusEnum, and
 * the shared fields btSocket and mBtDevice carry the connection between these callbacks.
 */
package com.telrovo.dyljhs.reactnative.module;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.telrovo.dyljhs.enums.BlueToothStatusEnum;
import com.telrovo.dyljhs.utils.ClsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class BlueToothMoudle extends ReactContextBaseJavaModule {
    private ReactContext mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * isTargetDevice matches this as a substring of the device name, so any name that contains it
     * qualifies.
     */
    private static final String targetDeviceName = "BT04-A";
    private static final String pin = "1234";// 设备连接所需的密码
    /**
     * This is the well-known Serial Port Profile UUID, which ConnectTask uses to open its RFCOMM
     * socket.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final int PERMISSION_REQUEST_COARSE_LOCATION = 2817;

    private BluetoothReceiver bluetoothReceiver;
    /**
     * ConnectTask, the receiver and closeBlueTooth all share this field. ConnectTask replaces it,
     * while the disconnect paths close it through closeSocket but leave the reference in place.
     */
    private BluetoothSocket btSocket = null;
    /**
     * Set when the target device is bonded or when a pairing request for it arrives. The delayed
     * check after discovery ends reads it to decide on NOT_FIND, and disconnect, adapter-off and
     * closeBlueTooth reset it to null.
     */
    private BluetoothDevice mBtDevice = null;
    private ReceiveThread rThread = null;


    public BlueToothMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public String getName() {
        return "BlueToothMoudle";
    }


    @ReactMethod
    public void hasBlueTooth(Callback callback) {
        // The static helper returns -1, 0 or 1 and may switch the adapter on as a side effect.
        int hasBlueTooth = hasBlueTooth();
        if (callback != null) {
            callback.invoke(hasBlueTooth);
        }
    }

    @ReactMethod
    public void connectBlueTooth() {
        // The receiver is registered only once across repeated calls. It must be in place before
        // enable() so that the following STATE_ON broadcast is caught and starts discovery.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            mContext.registerReceiver(bluetoothReceiver, filter);
        }
        // When the adapter is off, discovery starts later in the receiver on STATE_ON; when it is
        // on, discovery starts here at once. With no adapter nothing happens.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        } else if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startDiscovery();
        }

    }

    @ReactMethod
    public void closeBlueTooth() {
        // Nulling the receiver lets a later connectBlueTooth register it again.
        if (bluetoothReceiver != null) {
            mContext.unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        closeSocket(btSocket); //关闭Socket
        mBtDevice = null;
    }


    /**
     * The thread reads the socket that was current when it was built, held in its own field, so a
     * later ConnectTask replacing btSocket does not redirect it.
     */
    class ReceiveThread extends Thread {
        String buffer = "";
        String pushRNData = "";
        InputStream inStream = null;
        BluetoothSocket socket = btSocket;

        @Override
        public void run() {
            // The loop runs until its socket is closed; closeSocket keeps the field but
            // isConnected then turns false.
            while (socket != null && socket.isConnected()) {
                // Each pass gets a fresh zero-filled array, so a zero byte sits right after the
                // bytes read and ends processBuffer's length scan there.
                byte[] buff = new byte[1024];
                if (buff != null) {
                    try {
                        inStream = socket.getInputStream();
                        // The read blocks until data arrives, and its return count is not used. An
                        // IOException is printed, and the loop tries again for as long as the
                        // socket reports connected.
                        inStream.read(buff);
                        processBuffer(buff, 1024); //现将缓存的数据处理一遍
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Appends the new text to buffer and takes at most one newline-ended frame per call. Only
         * a frame of exactly 13 characters, newline included, is kept as a reading.
         */
        private void processBuffer(byte[] buff, int size) {
            String receiveData = "";
            int length = 0;
            // Counts bytes up to the first one that is zero or negative, capped at size; in Java,
            // bytes from 0x80 upward are negative.
            for (int i = 0; i < size && buff[i] > 0; i++) {
                length++;
            }
            // 裁剪空白的缓存
            byte[] newbuff = new byte[length];
            for (int j = 0; j < length; j++) {
                newbuff[j] = buff[j];
            }
            // Decodes using the platform default charset.
            String temp = new String(newbuff);
            buffer = buffer + temp;
            if (buffer.contains("\n")) {
                // 取出数据中\n前的数据
                String str = buffer.substring(0, buffer.indexOf("\n") + 1);
                // buffer缓存中去掉前面的数据
                buffer = buffer.substring(str.length(), buffer.length());
                // 处理数据
                if (str.length() == 13) {
                    receiveData = str;
                }
                // Drops whole 13-character blocks from the front of the remainder and keeps the
                // tail. A 15-character remainder keeps its last 2 characters (15/13*13 = 13), and
                // a 5-character one keeps all 5.
                buffer = buffer.substring(buffer.length() / 13 * 13,
                        buffer.length());
            }
            // 发给js
            if (!TextUtils.isEmpty(receiveData)
                    && !pushRNData.equals(receiveData)) {
                pushRNData = receiveData;
                // 拿到要组合成的字段
                String symbol = pushRNData.substring(0, 2).replaceAll(" ", "");
                String number = pushRNData.substring(2, 8).replaceAll(" ", "");
                String unit = pushRNData.substring(8, 11).replaceAll(" ", "");
                // 组合成json对象再发给js
                WritableMap params = Arguments.createMap();
                params.putString("symbol", symbol);
                params.putString("number", number);
                params.putString("unit", unit);
                // When no JS instance is active, the event is dropped without notice.
                if (mContext.hasActiveCatalystInstance()) {
                    mContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("BlueToothData", params);
                }
            }
        }
    }

    /**
     * Takes the device address as params[0] and runs the blocking connect() off the main thread.
     * onPostExecute then starts the reader.
     */
    class ConnectTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result;
            // CONNECTED is not sent by this task; it comes later from the ACL_CONNECTED broadcast.
            sendStatusToRN(mContext, BlueToothStatusEnum.CONNECTING.getCode());
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(params[0]);
            // Any previous connected socket is closed before the shared field is replaced.
            closeSocket(btSocket);
            try {
                btSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
                btSocket.connect();
                result = "蓝牙连接成功";
            } catch (IOException e) {
                result = "蓝牙连接失败";
                System.out.println("蓝牙连接失败");
                sendStatusToRN(mContext, BlueToothStatusEnum.CONNECT_FAIL.getCode());
                e.printStackTrace();
                if (btSocket != null) {
                    try {
                        btSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            //开始接收数据
            rThread = new ReceiveThread();
            rThread.start();
        }
    }


    /**
     * 蓝牙的状态的广播接收器
     */

    class BluetoothReceiver extends BroadcastReceiver {

        /**
         * onReceive dispatches on the intent action. Each branch maps a system event to a status
         * code and, for the target device only, moves pairing and connection forward.
         */
        public BluetoothReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            System.out.println("蓝牙进入广播action：" + action);
            //扫描开始
            if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                System.out.println("蓝牙开始扫描");
                sendStatusToRN(mContext, BlueToothStatusEnum.SEARCH_DEVICE.getCode());
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {//扫描结束
                System.out.println("蓝牙扫描结束");
                //延迟2秒后仍未得到目标设备则通知未找到
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mBtDevice == null) {
                            sendStatusToRN(mContext, BlueToothStatusEnum.NOT_FIND.getCode());
                        }
                    }
                }, 2000);

            } else if (action.equals(BluetoothDevice.ACTION_FOUND)) {// 搜索到蓝牙设备
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Broadcasts about other devices are ignored here. A target that is still in the
                // bonding state matches neither branch below.
                if (isTargetDevice(btDevice)) {
                    int bondState = btDevice.getBondState();

                    if (bondState == BluetoothDevice.BOND_NONE) {
                        //和未配对的蓝牙设备进行配对连接
                        System.out.println("蓝牙配对中");
                        sendStatusToRN(mContext, BlueToothStatusEnum.CONNECTING.getCode());

                        try {
                            // No connect starts from this branch. Connecting waits for a later
                            // ACTION_FOUND with the device bonded, or for the PAIRING_REQUEST
                            // branch.
                            ClsUtils.createBond(btDevice.getClass(), btDevice);
                        } catch (Exception e) {
                            System.out.println("蓝牙配对失败");
                            sendStatusToRN(mContext, BlueToothStatusEnum.CONNECT_FAIL.getCode());
                            e.printStackTrace();
                        }

                    } else if (bondState == BluetoothDevice.BOND_BONDED) { //已配对

                        System.out.println("蓝牙配对成功");
                        mBtDevice = btDevice;
                        // 取消发现蓝牙设备
                        if (mBluetoothAdapter != null) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        //开始连接socket
                        new ConnectTask().execute(btDevice.getAddress());
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                //接收到系统配对的广播
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (isTargetDevice(btDevice)) {
                    //拦截广播事件，不会弹出系统配对界面
                    abortBroadcast();
                    try {
                        // The fixed pin constant is passed here. The connect task below starts
                        // whether or not this call threw.
                        ClsUtils.setPin(btDevice.getClass(), btDevice, pin);
                    } catch (Exception e) {
                        System.out.println("蓝牙配对失败");
                        sendStatusToRN(mContext, BlueToothStatusEnum.CONNECT_FAIL.getCode());
                        e.printStackTrace();
                    }
                    mBtDevice = btDevice;
                    if (mBluetoothAdapter != null) {
                        mBluetoothAdapter.cancelDiscovery();
                    }
                    new ConnectTask().execute(btDevice.getAddress());
                }

            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The default of 0 matches neither STATE_ON nor STATE_OFF, so an intent without
                // the extra changes nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // 开启
                if (blueState == BluetoothAdapter.STATE_ON) {
                    System.out.println("蓝牙已打开");
                    // 扫描蓝牙设备
                    if (mBluetoothAdapter != null) {
                        // This continues the flow that connectBlueTooth began when it called
                        // enable().
                        mBluetoothAdapter.startDiscovery();
                    }
                } else if (blueState == BluetoothAdapter.STATE_OFF) {
                    //关闭的
                    System.out.println("蓝牙已关闭");
                    sendStatusToRN(mContext, BlueToothStatusEnum.TURN_OFF.getCode());
                    closeSocket(btSocket); //关闭Socket
                    mBtDevice = null;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                //连接成功
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (isTargetDevice(btDevice)) {
                    System.out.println("蓝牙已连接" + btDevice.getName() + " " + btDevice.getAddress());
                    sendStatusToRN(mContext, BlueToothStatusEnum.CONNECTED.getCode());
                }

            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                //断开连接
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (isTargetDevice(btDevice)) {
                    System.out.println("蓝牙断开连接");
                    sendStatusToRN(mContext, BlueToothStatusEnum.DISCONNECTED.getCode());
                    // Both this path and the adapter-off path clear the socket and mBtDevice,
                    // which ends ReceiveThread's loop.
                    closeSocket(btSocket); //关闭Socket
                    mBtDevice = null;
                }


            }
        }

    }

    private static void closeSocket(BluetoothSocket btSocket) {
        // Only a socket that reports connected is closed. The parameter shadows the field, so the
        // field keeps its reference either way.
        if (btSocket != null
                && btSocket.isConnected()) {
            try {
                btSocket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 是否有蓝牙模块
     */
    private static int hasBlueTooth() {
        // Returns -1 when there is no adapter, and 1 when the adapter is enabled or enable()
        // accepted the request. It returns 0 when enable() returned false, and it turns the
        // adapter on as a side effect.
        int ret = -1;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            ret = -1;
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                boolean open = mBluetoothAdapter.enable();
                if (open) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            } else {
                if (mBluetoothAdapter != null
                        && mBluetoothAdapter.isEnabled()) {
                    ret = 1;
                }
            }

        }
        return ret;
    }

    private static boolean isTargetDevice(BluetoothDevice btDevice) {
        // Returns false for a null device or one with no name, and true when the name contains
        // targetDeviceName, such as "BT04-A-01".
        boolean isTarget = false;
        if (btDevice == null) {
            System.out.println("蓝牙设备空指针" + btDevice);
        } else {
            String deviceName = btDevice.getName();
            if (deviceName != null && deviceName.contains(targetDeviceName)) {
                isTarget = true;
            } else {
                System.out.println("蓝牙不是目标设备" + deviceName);
            }
        }
        return isTarget;
    }

    /**
     * 状态码返回给RN
     */
    private static void sendStatusToRN(ReactContext context, String status) {
        // 准备参数并发给RN
        WritableMap params = Arguments.createMap();
        // Sends the code as {status: code} under "BlueToothStatus", for example "CONNECTING". When
        // no JS instance is active, nothing is sent.
        params.putString("status", status);
        if (context.hasActiveCatalystInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("BlueToothStatus", params);
        }
    }

}
