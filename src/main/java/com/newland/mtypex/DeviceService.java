package com.newland.mtypex;

import com.newland.mtype.Device;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.connection.DeviceEvent2;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

/**
 * 模块所属的设备：向设备执行命令。
 */
public interface DeviceService extends Device {

	/**
	 * 以默认超时执行命令
	 */
	Response execute(Command cmd);

	/**
	 * 执行命令并等待应答
	 *
	 * @return 应答；命令被取消时为null
	 * @throws com.newland.mtype.ProcessTimeoutException 超时未应答
	 * @throws com.newland.mtype.DeviceInvokeException 设备返回非成功状态
	 */
	Response execute(Command cmd, long timeout, TimeUnit unit);

	/**
	 * 异步执行命令，应答、错误、超时或取消以{@link DeviceEvent2}通知监听器
	 */
	void executeAsync(Command cmd, long timeout, TimeUnit unit, DeviceEventListener<DeviceEvent2> listener);
}
