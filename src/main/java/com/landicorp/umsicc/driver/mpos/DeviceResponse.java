package com.landicorp.umsicc.driver.mpos;

/**
 * One reply packet from the device: data followed by the two status bytes SW1 SW2. A packet
 * shorter than two bytes gets status 0000.
 */
public class DeviceResponse {
    private final byte[] data;
    private final byte[] statusBytes;

    private DeviceResponse(byte[] data, byte[] statusBytes) {
        this.data = data;
        this.statusBytes = statusBytes;
    }

    public static DeviceResponse parse(byte[] packet) {
        if (packet == null || packet.length < 2) {
            return new DeviceResponse(new byte[0], new byte[2]);
        }
        int n = packet.length - 2;
        byte[] data = new byte[n];
        System.arraycopy(packet, 0, data, 0, n);
        return new DeviceResponse(data, new byte[]{packet[n], packet[n + 1]});
    }

    public byte[] getData() {
        return data;
    }

    public byte getSw1() {
        return statusBytes[0];
    }

    public byte getSw2() {
        return statusBytes[1];
    }

    public byte[] getStatusBytes() {
        return statusBytes;
    }

    public int getStatusOffset() {
        return 0;
    }
}
