/*
 * Connects over RFCOMM to the bonded Bluetooth scale whose address was given at construction, asks
 * it for a measurement and reports the result as JSON through onWeightBack. The whole exchange
 * happens in one blocking call to bluetoothCard. It finds the bonded device, opens a socket (with
 * a reflective fallback), writes the request frame, waits, and reads at least 33 bytes. It then
 * decodes fixed offsets into a Weight wrapped in a BluetoothData and writes a second frame.
 * Failures become a negative-coded BluetoothData via errorJsonBack, and the finally block closes
 * whatever streams and sockets were opened.
 */
package com.midefen.abandon;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.midefen.model.BluetoothData;
import com.midefen.model.Weight;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BluetoothWeight2 {
    private String connectedDeviceName;//蓝牙名字
    private String connectedDeviceAddress;//蓝牙物理地址
    /**
     * Connection state shared across bluetoothCard's steps: set during the address match, used for
     * the exchange, and closed in the finally block.
     */
    BluetoothAdapter myBluetoothAdapter = null;
    BluetoothServerSocket mBThServer = null;
    BluetoothSocket mBTHSocket = null;
    InputStream mmInStream = null;
    OutputStream mmOutStream = null;
    int Readflage = -99;

    /**
     * Written before the reply is read; the frame below is written only after the decoded result
     * has been handed to the callback.
     */
    byte _command_belter_tz[] = {(byte) 0xAA, 0x0A, 0x29, 0x06, 0x00, (byte) 0x8F};
    byte _command_belter_tz_del[] = {(byte) 0xAA, 0x0A, 0x31, 0x06, 0x00, (byte) 0x97};


    /**
     * Each reply is read into this buffer from offset 0; only the first 33 bytes are decoded, and
     * the rest of the capacity just bounds each read.
     */
    byte recData[] = new byte[1500];
    /**
     * Used both to create the client socket and to register the listening server socket, so both
     * share one service record.
     */
    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    String decodeInfo[] = new String[10];

    /**
     * May be null; then every result, success or error, is silently dropped.
     */
    private onWeightBack mcallback;

    /**
     * 蓝牙读取体重构造函数
     *
     * @param context
     * @param mcallback
     * @param name 蓝牙名字
     * @param add  蓝牙物理地址
     */
    public BluetoothWeight2(Context context, onWeightBack mcallback, String name, String add) {
        this.connectedDeviceName = name;
        this.connectedDeviceAddress = add;
        this.mcallback = mcallback;
    }


    //错误类型 状态值
    private void errorJsonBack(int code) {
        // Maps the internal cases 1 to 7 to codes -1 to -7 with a fixed message. Only 1 (socket
        // setup IOException), 2 (connect failure or missing stream) and 7 (any other exception)
        // are passed here. Any other value still sends a BluetoothData, carrying whatever defaults
        // its constructor leaves.
        BluetoothData weight = new BluetoothData();
        switch (code) {
            case 1:
                weight.setCode(-1);
                weight.setMessage("设备连接异常！");
                break;
            case 2:
                weight.setCode(-2);
                weight.setMessage("设备连接失败！");
                break;
            case 3:
                weight.setCode(-3);
                weight.setMessage("蓝牙连接异常！");
                break;
            case 4:
                weight.setCode(-4);
                weight.setMessage("无卡或卡片已读过！");
                break;
            case 5:
                weight.setCode(-5);
                weight.setMessage("读卡失败！");
                break;
            case 6:
                weight.setCode(-6);
                weight.setMessage("操作异常！");
                break;
            case 7:
                weight.setCode(-7);
                weight.setMessage("读取体重数据异常！");
                break;
            default:
                break;
        }
        if (mcallback != null) {
            mcallback.onBlueToothWeightBack(new Gson().toJson(weight));
        }
    }

    @SuppressLint("NewApi")
    public void bluetoothCard() {

        try {
            // On hardware without Bluetooth this returns null, and the call on the next line then
            // throws into the outer catch, which reports -7.
            myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // 得到所有已配对的蓝牙设备列表
            Set<BluetoothDevice> pairedDevices = myBluetoothAdapter.getBondedDevices();
            // 如果有
            if (pairedDevices.size() > 0) {
                // 查找地址符合的配对设备
                for (BluetoothDevice device : pairedDevices) {
                    // 符合要求的设备地址
                    if (connectedDeviceAddress.equals(device.getAddress())) {
                        // An IOException from socket creation, opening the server socket or
                        // getting the streams lands in this inner catch and is reported as -1.
                        try {
                            myBluetoothAdapter.enable();
                            Intent discoverableIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                            discoverableIntent.putExtra(
                                    BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                                    150);

                            /*
                             * 通过UUID得到BluetoothSocket
                             * 此处需要注意，在创建socket前必须保证蓝牙设备已经与手机配对 否则抛出异常
                             */
                            mBTHSocket = device
                                    .createRfcommSocketToServiceRecord(uuid);
                            // API level 10 and up use an insecure RFCOMM socket, which needs no
                            // authenticated or encrypted link; older levels get the secure
                            // variant.
                            if (Build.VERSION.SDK_INT >= 10) {
                                mBTHSocket = device
                                        .createInsecureRfcommSocketToServiceRecord(uuid);
                            } else {
                                mBTHSocket = device
                                        .createRfcommSocketToServiceRecord(uuid);
                            }

                            // Opening this server socket can throw IOException (reported as -1);
                            // it is only closed afterwards, together with the client socket.
                            mBThServer = myBluetoothAdapter
                                    .listenUsingRfcommWithServiceRecord(
                                            "myServerSocket", uuid);

                            /*
                             * 连接设备，失败时通过反射创建socket再试一次
                             */
                            try {
                                mBTHSocket.connect();
                                Log.e("", "Connected");
                            } catch (IOException e) {
                                Log.e("", e.getMessage());
                                try { mBTHSocket.close(); } catch (IOException ignored) { }
                                try {
                                    // The reflective createRfcommSocket call connects straight to
                                    // RFCOMM channel 1 instead of looking the UUID up through SDP.
                                    mBTHSocket = (BluetoothSocket) device.getClass()
                                            .getMethod("createRfcommSocket",
                                                    int.class)
                                            .invoke(device, 1);
                                    mBTHSocket.connect();
                                    Log.e("", "Connected");
                                } catch (Exception e2) {
                                    // If the fallback also fails, the connection failure is
                                    // reported and the sockets are closed.
                                    Log.e("",
                                            "Couldn't establish Bluetooth connection!");
                                    errorJsonBack(2);
                                    try { mBTHSocket.close(); mBThServer.close(); } catch (IOException ignored) { }
                                    // The streams are still null here, so the finally block skips
                                    // its close calls and only the sockets closed just above are
                                    // released.
                                    return;
                                }
                            }

                            /*
                             * 用InputStream,OutputStream来进行读写操作
                             */
                            mmInStream = mBTHSocket.getInputStream();
                            mmOutStream = mBTHSocket.getOutputStream();

                        } catch (IOException e) {
                            errorJsonBack(1);
                            return;
                        }
                        if (mmInStream == null || mmInStream == null) {
                            errorJsonBack(2);
                            return;
                        }
                        // Stops at the first bonded device whose address matches; later devices
                        // are not examined.
                        break;
                    }


                }
            }

            /*
             * **************************************** 开始读写数据
             */

            mmOutStream.write(_command_belter_tz);
            // If no bonded address matched, the streams are still null and the write above throws.
            // The catch then reports -7. The pause gives the scale time to answer before the
            // reads below.
            Thread.sleep(200);

            // Reads repeat until the 33 bytes that the indexes below need have arrived. An end of
            // stream before that is reported as -7.
            int received = 0;
            while (received < 33) {
                // Each read fills only the remaining space. For example, if the first read returns
                // 20 bytes, the next one starts at offset 20 with room for 1480.
                int count = mmInStream.read(recData, received, recData.length - received);
                if (count < 0) {
                    throw new IOException("stream ended");
                }
                received += count;
            }
            if (recData[0] == -1) {
                System.out.println("");
            }
            //尺寸信息
            int height = (recData[15] & 0xff);
            // For example, with byte 17 = 0x02 and byte 18 = 0x9A, weights = (154 + 2 × 256) / 10
            // = 66.6; only weight is scaled by ten.
            float weights = ((recData[18] & 0xff) + recData[17] * 256) / 10.0F;
            int fat = ((recData[20] & 0xff) + recData[19] * 256);
            int boneMass = (recData[21] & 0xff);
            int muscle = ((recData[23] & 0xff) + recData[22] * 256);
            int visceralFat = (recData[24] & 0xff);
            int bodyImpedance = ((recData[26] & 0xff) + recData[25] * 256);
            int bmi = ((recData[28] & 0xff) + recData[27] * 256);
            int moisture = ((recData[30] & 0xff) + recData[29] * 256);
            int kcal = ((recData[32] & 0xff) + recData[31] * 256);

            // Success is code 0 with message "success" and the Weight as data.
            BluetoothData weight = new BluetoothData<Weight>();
            Weight item = new Weight();
            item.setHeight(String.valueOf(height));
            item.setWeight(""+String.valueOf(weights));
            item.setFat(""+String.valueOf(fat));
            item.setBoneMass(String.valueOf(boneMass));
            item.setMuscle(""+String.valueOf(muscle));
            item.setVisceralFat(String.valueOf(visceralFat));
            item.setBodyImpedance(String.valueOf(bodyImpedance));
            item.setBmi(String.valueOf(bmi));
            item.setMoisture(String.valueOf(moisture));
            item.setKcal(String.valueOf(kcal));
            weight.setData(item);
            weight.setCode(0);
            weight.setMessage("success");

            // The callback fires before the second frame is written, so a failure in that write or
            // the sleep still reaches the catch and sends -7 after the success JSON.
            if (mcallback != null) {
                mcallback.onBlueToothWeightBack(new Gson().toJson(weight));
            }
            mmOutStream.write(_command_belter_tz_del);
            Thread.sleep(200);

            /*
             * 读写结束
             */
        } catch (Exception e) {
            // Catches everything from the exchange, including InterruptedException from the sleeps
            // and the exception raised when no bonded address matched.
            errorJsonBack(7);
        } finally {

            // The close calls run only when streams were obtained; the close paths that return
            // earlier handle their own sockets.
            if (mmInStream == null || mmInStream == null) {

            } else {
                /* 关闭对应的流和连接 */
                try {
                    // Closed in order: output, input, client socket, server. An IOException from
                    // one skips the closes after it.
                    mmOutStream.close();
                    mmInStream.close();
                    mBTHSocket.close();
                    mBThServer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Receives each result as a Gson-serialized BluetoothData, either code 0 with a Weight or a
     * negative code with a message; one bluetoothCard call can deliver two results.
     */
    public interface onWeightBack {
        void onBlueToothWeightBack(String json);
    }
}
