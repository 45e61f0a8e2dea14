package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

/**
 * 设备驱动：按连接参数连接设备，得到可操作的{@link Device}。
 */
public interface DeviceDriver {

	/**
	 * 连接设备
	 *
	 * @param context android上下文
	 * @param params 连接参数
	 * @param connCloseListener 连接关闭时收到{@link ConnectionCloseEvent}
	 */
	Device connect(Context context, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> connCloseListener) throws Exception;

	int getMajorVersion();

	int getMinorVersion();
}
