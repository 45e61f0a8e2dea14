/*
 * Driver for this device series. It reports version 1.0 and offers a Bluetooth and a USB
 * connection type. For each EventChannel it creates a new MESeriesDevice. Every connection gets a
 * handler that has handshake and heartbeat turned off and whose only action is a reset command
 * sent with a fixed timeout.
 */
package com.newland.me;

import com.newland.me.command.ResetCommand;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractDriver;
import com.newland.mtypex.bluetooth.BluetoothConnType;
import com.newland.mtypex.core.ConnectionHandler;
import com.newland.mtypex.core.DeviceConnType;
import com.newland.mtypex.connection.DeviceConnection;
import com.newland.mtypex.connection.EventChannel;
import com.newland.mtypex.usb.UsbConnType;

import java.util.ArrayList;
import java.util.List;

/**
 * ME系列驱动{@link AbstractDriver}的实现
 */
public class MESeriesDriver extends AbstractDriver {

    /**
     * Filled once at class load and shared by every driver instance. getConnTypes hands out this
     * same list object, so any change a caller makes to it is seen by all drivers.
     */
    private static final List<DeviceConnType> registeredTypes = new ArrayList<DeviceConnType>();

    static {
        registeredTypes.add(new BluetoothConnType(getConnContext()));
        registeredTypes.add(new UsbConnType(getConnContext()));
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public List<DeviceConnType> getConnTypes() {
        return registeredTypes;
    }

    @Override
    public AbstractDevice createDevice(EventChannel c) {
        return new MESeriesDevice(c);
    }

    @Override
    protected ConnectionHandler createConnectionHandler(DeviceConnParams params) {
        // The connection parameters are ignored, and a new handler is made on each call.
        return new ProtocolHandler();
    }

    private class ProtocolHandler implements ConnectionHandler {

        @Override
        public int handshake(DeviceConnection conn) throws Exception {
            return 0;
        }

        @Override
        public boolean isHandshakeEnabled() {
            return false;
        }

        @Override
        public boolean isHeartbeatEnabled() {
            return false;
        }

        @Override
        public long getHandshakeTimeout() {
            return 3000;
        }

        @Override
        public void reset(DeviceConnection conn) throws Exception {
            // A null connection is skipped silently and no reset is sent. Otherwise the
            // ResetCommand is exchanged with the 3000 returned by getResetTimeout.
            if (conn != null){
                conn.exchange(new ResetCommand(),getResetTimeout());
            }
        }

        @Override
        public long getHeartbeatInterval() {
            return -1;
        }

        @Override
        public int getRetryTimes() {
            return -1;
        }

        @Override
        public long getRetryInterval() {
            return -1;
        }

        @Override
        public long getResetTimeout() {
            return 3000;
        }

    }

}
