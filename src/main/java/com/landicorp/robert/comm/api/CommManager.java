/*
 * Common entry point for the audio-jack and Bluetooth transports. The static getInstance methods
 * return an AudioJackManager or a BluetoothManager as this abstract type, whose abstract methods
 * cover opening, exchanging data, cancelling, calibrating and closing. Static searchDevices
 * reports a plugged-in headset jack at once and hands Bluetooth discovery to BluetoothManager,
 * keeping the listener and context in static fields; stopSearchDevices stops that discovery.
 * printer is a separate blocking path that writes one buffer to a Bluetooth address over an RFCOMM
 * socket, with retries.
 */
package com.landicorp.robert.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothManager;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.audio.CommParameter;
import com.landicorp.robert.comm.control.DebugLog;
import com.landicorp.robert.comm.control.LogConfig;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public abstract class CommManager
{
    // 声明Library版本号信息
    private static final String libVersion = "Base_Raw_V1.1.1.0522";

    private static final String DEBUG_TAG = "CommunicationManagerBase";

    /**
     * 获取库版本号
     * 
     * @return 库版本号
     */
    public static String getLibVersion()
    {
        return libVersion;
    }

    public abstract void breakOpenProcess();

    /**
     * 校准声卡参数
     * 
     * @param devId 硬件设备号
     * @param callback 执行进度回调
     * @return true 需校准；false 不需校准
     */
    public abstract boolean calibrateCommParameter(String devId, CalibrateListener callback);

    public abstract void downLoad(String devId, DownloadCallback downLoadCallback);

    /**
     * 取消数据交换
     * 
     * @return 错误码
     */
    public abstract int cancelExchange();

    /**
     * 数据交换
     * 
     * @param sendBuffer 发送缓冲区
     * @param timeout 超时时长
     * @return 错误码
     */
    public abstract int exchangeData(List sendBuffer, long timeout);

    /**
     * 数据交换 异步模式
     * 
     * @param sendBuffer 发送缓冲区
     * @param timeout 超时时长
     * @param exchangecallback 数据交换回调函数
     * @return 错误码
     */
    public abstract int exchangeData(List sendBuffer, long timeout, ExchangeCallback exchangecallback);

    /**
     * 初始化库，建立声卡或蓝牙基础连接
     * 
     * @return 错误码
     */
    public abstract int openDevice(String address);

    /**
     * 初始化库，建立声卡或蓝牙基础连接
     * 
     * @param datacallback 以异步回调方式发送、接收数据的回调
     * @return 错误码
     */
    public abstract int openDevice(String address, ExchangeCallback datacallback);

    /**
     * 初始化库，建立声卡或蓝牙基础连接
     * 
     * @param setpin 配对密码
     * @param callback 以异步回调方式发送、接收数据的回调
     * @return 错误码
     */
    public abstract int openDeviceWithSetpin(String address, String setpin, ExchangeCallback callback);

    /**
     * 初始化库，建立声卡或蓝牙基础连接
     * 
     * @param setpin 配对密码
     * @param callback 以异步回调方式发送、接收数据的回调
     * @param exchangeMode 工作模式
     * @return 错误码
     */
    public abstract int openDeviceWithSetpin(String address, String setpin, ExchangeCallback callback, WorkMode exchangeMode);

    /**
     * 初始化库，建立声卡或蓝牙基础连接
     * 
     * @param datacallback 以异步回调方式发送、接收数据的回调
     * @param exchangeMode 工作模式
     * @return 错误码
     */
    public abstract int openDevice(String address, ExchangeCallback datacallback, WorkMode exchangeMode);

    /**
     * 打开声卡设备 灵活设置声卡参数
     * 
     * @param address 声卡设备ID
     * @param commParameter 声卡参数配置
     * @return 错误码
     */
    public abstract int openDevcie(String address, CommParameter commParameter);

    public abstract void closeDevice();

    public abstract void closeResource();

    /**
     * 该函数用户获取长连接的状态，识别是否断开
     * @return true 正常连接
     *         false 长连接已中断
     */
    public abstract boolean isConnected();

    /**
     * 获取日志控制实例
     */
    public static DebugLog getLogCtrl()
    {
        return DebugLog.getInstance();
    }

    /**
     * 停止声卡参数校准
     */
    public abstract void stopCalibrate();

    // 声卡和蓝牙设备搜索监听
    private static DeviceSearchListener sDeviceSearchListener = null;

    // 创建一个通讯实例
    /**
     * 获取实例
     * 
     * @param devicetype 需要连接的外设类型，目前可为 AUDIOJACK，BLUETOOTH.
     * @param context 上下文环境
     * @return CommManager类型指针，可转型为BluetoothManager或AudioJackManager
     */
    public static CommManager getInstance(DeviceType devicetype, Context context)
    {
        // Logged on every call, before the device type is checked.
        Log.i(DEBUG_TAG, "acme android SDK version=" + CommManager.getLibVersion());
        CommManager commManager = null;
        // Any type other than AUDIOJACK, including null, yields the Bluetooth manager.
        if (devicetype == DeviceType.AUDIOJACK)
        {
            commManager = AudioJackManager.getInstance2(context);
        }
        else
        {
            commManager = BluetoothManager.getInstance(context);
        }
        return commManager;
    }

    // 创建一个通讯实例
    /**
     * 获取实例
     * 
     * @param devicetype 需要连接的外设类型，目前可为 AUDIOJACK，BLUETOOTH.
     * @return CommManager类型指针，可转型为BluetoothManager或AudioJackManager
     */
    public static CommManager getInstance(DeviceType devicetype)
    {
        // Unlike the overload above, these lookups take no context and nothing is logged;
        // stopSearchDevices checks BluetoothManager.getInstance() for null before using it.
        CommManager commManager = null;
        if (devicetype == DeviceType.AUDIOJACK)
        {
            commManager = AudioJackManager.peekInstance();
        }
        else
        {
            commManager = BluetoothManager.getInstance();
        }
        return commManager;
    }

    // 开启设备搜索
    /**
     * 搜索声卡和蓝牙设备接口,搜索过程中发现新设备会通过DeviceSearchListener通知给调用者. 
     * 开启搜索后,可调用{@link #stopSearchDevices()}停止搜索
     * 
     * @param listener 设备搜素回调监听
     * @param audiojackon 打开或关闭搜索外置声卡
     * @param bluetoothon 打开或关闭蓝牙设备搜索
     * @param timeout 蓝牙设备超时时间
     * @param ctx 上下文环境
     * @return 启动设备搜索结果值，0 为成功
     */
    public static synchronized int searchDevices(DeviceSearchListener listener, boolean audiojackon, boolean bluetoothon, long timeout, Context ctx)
    {
        // Synchronized on the class, as stopSearchDevices is, so a start and a stop never
        // interleave.
        Log.e(DEBUG_TAG, "searchDevices...");
        // Both are stored even when only one kind of search is enabled. The listener is used for
        // the headset report and the finish call below, so it must be non-null whenever either
        // fires.
        sSearchDeviceContext = ctx;
        sDeviceSearchListener = listener;
        if (audiojackon)
        {
            Log.e(DEBUG_TAG, "search audioDevices...");
            AudioManager am = (AudioManager) sSearchDeviceContext.getSystemService(Context.AUDIO_SERVICE);
            Log.e(DEBUG_TAG, "isWiredHeadsetOn:" + am.isWiredHeadsetOn());
            // A plugged-in headset jack counts as one found device. It is reported synchronously
            // on the calling thread, with null name and address, before any Bluetooth work starts.
            if (am.isWiredHeadsetOn())
            {
                DeviceInfo deviceinfo = new DeviceInfo();
                deviceinfo.setDeviceType(DeviceType.AUDIOJACK);
                deviceinfo.setName(null);
                deviceinfo.setAddress(null);
                sDeviceSearchListener.onDeviceFound(deviceinfo);
            }
        }

        if (bluetoothon)
        {
            Log.e(DEBUG_TAG, "search bluetoothDevices...");
            int result = BluetoothManager.getInstance(ctx).startDiscovery(listener, timeout, ctx);
            // A failing Bluetooth start returns its code at once; a headset already reported stays
            // reported, and onSearchFinished is not called.
            if (result != 0)
            {
                return result;
            }
        }
        else
        {
            // With Bluetooth off, the search is complete now, so the finish callback fires before
            // this method returns; with Bluetooth on, this method itself never calls it.
            sDeviceSearchListener.onSearchFinished();
        }

        return 0;
    }

    // 停止设备搜索
    /**
     * 停止设备搜索
     */
    public static synchronized void stopSearchDevices()
    {
        // Only Bluetooth discovery is stopped; the headset check leaves nothing running.
        BluetoothManager bm = BluetoothManager.getInstance();
        if (null != bm)
        {
            bm.stopDiscovery();
        }
        else
        {
            Log.e(DEBUG_TAG, "stopSearchDevices--bm==null,you not start search before stopSearch");
        }
    }

    /**
     * Set by each searchDevices call and used there to reach the audio service; the next call
     * replaces it.
     */
    private static Context sSearchDeviceContext = null;

    /**
     * 打印方法，该方法会阻塞调用线程，不要用在UI线程中
     * @param address 蓝牙地址
     * @param data 需要打印的字节数据
     */
    public int printer(String address, byte[] data)
    {
        // Blocking sequence: validate the address (-1 on failure), make sure the adapter is
        // enabled (-2 on failure), then make up to three connect-and-write attempts. Returns 0 on
        // success and -1 after three failures.
        if(!BluetoothAdapter.checkBluetoothAddress(address))
        {
            Log.e(DEBUG_TAG,"bluetooth device is not legal,"+address);
            return -1;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled())
        {
            // enable() returning true only means the adapter has begun turning on, so the first
            // connect may still fail and fall into the retry path.
            if(!BluetoothAdapter.getDefaultAdapter().enable())
            {
                return -2;
            }
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // Three attempts with a 2 s pause after each failure mean a device that never answers
        // costs at least 6 s plus connect time.
        int maxRepeat = 3;
        int repeat = 0;
        while(true)
        {
            BluetoothSocket sock = null;
            try
            {
                // Discovery is stopped before every attempt because an active scan slows RFCOMM
                // connects.
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                sock = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                // connect and process request
                sock.connect();
                //写操作
                byte[] msg = new byte[data.length + 1];
                // data is copied into a buffer one byte longer so a 0x0A line feed can end it; for
                // example, 3 bytes go out as 4.
                System.arraycopy(data,0,msg,0,data.length);
                msg[msg.length - 1] = 0x0A;
                sock.getOutputStream().write(msg);
                sock.getOutputStream().flush();
                //等待所有数据结束
                try
                {
                    // The pause gives the remote side time to take all bytes before the socket
                    // closes; an interrupt only cuts the pause short, and the call still returns
                    // success.
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                //Close Connection
                sock.close();
                return 0;
            }
            catch (IOException e)
            {
                // An IOException from creating, connecting or writing lands here; the socket is
                // closed before the next attempt.
                Log.e(DEBUG_TAG, "Error" + e.toString() + "\n" + "REPEAT");
                if (sock != null)
                {
                    try
                    {
                        sock.close();
                    }
                    catch (IOException e3)
                    {
                        e3.printStackTrace();
                    }
                }
                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e2)
                {
                    e2.printStackTrace();
                }
                repeat++;
                // repeat reaches 3 after the third failure, which ends the loop.
                if (repeat < maxRepeat)
                {
                    continue;
                }
                else
                {
                    break;
                }
            }
        }
        return -1;
    }
}
