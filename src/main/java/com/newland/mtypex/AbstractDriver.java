package com.newland.mtypex;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.common.ExCode;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.connection.DefaultEventChannel;
import com.newland.mtypex.connection.EventChannel;
import com.newland.mtypex.connection.StreamDeviceConnection;
import com.newland.mtypex.core.ConnectionHandler;
import com.newland.mtypex.core.DeviceConnContext;
import com.newland.mtypex.core.DeviceConnType;

import java.util.List;

/**
 * 驱动基类：按连接参数选出连接方式，建立连接与事件通道，经连接处理器复位设备，再创建设备。
 */
public abstract class AbstractDriver implements DeviceDriver {

	private static final DeviceConnContext connContext = new DeviceConnContext();

	protected static DeviceConnContext getConnContext() {
		return connContext;
	}

	public abstract List<DeviceConnType> getConnTypes();

	public abstract AbstractDevice createDevice(EventChannel c);

	protected abstract ConnectionHandler createConnectionHandler(DeviceConnParams params);

	@Override
	public Device connect(Context context, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> connCloseListener) throws Exception {
		connContext.setContext(context);
		for (DeviceConnType type : getConnTypes()) {
			if (!type.supports(params)) {
				continue;
			}
			StreamDeviceConnection conn = type.connect(params);
			DefaultEventChannel channel = new DefaultEventChannel(conn);
			channel.open();
			ConnectionHandler handler = createConnectionHandler(params);
			try {
				if (handler.isHandshakeEnabled() && handler.handshake(conn) != 0) {
					throw new DeviceRTException(ExCode.DEVICE_DISCONNECTED, "handshake failed");
				}
				handler.reset(conn);
			} catch (Exception e) {
				channel.close();
				throw e;
			}
			channel.getEventSource().addConnectionCloseListener(connCloseListener);
			return createDevice(channel);
		}
		throw new DeviceRTException(ExCode.NOT_SUPPORTED_CONNECTOR_TYPE,
				"not supported connect type:" + params.getConnectType());
	}
}
