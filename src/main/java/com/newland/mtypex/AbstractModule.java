/*
 * Gives device modules one place to run commands on their owning DeviceService, and the variants
 * differ mainly in how a timeout reaches the caller. The execute overloads turn
 * ProcessTimeoutException into null, while executeWithTimeout lets it propagate. executeAsync
 * adapts a caller's typed listener by converting each DeviceEvent2 response before passing it on,
 * and resolveResponse turns an error response into a thrown exception.
 */
package com.newland.mtypex;

import android.os.Handler;

import com.newland.mtype.Module;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.connection.DeviceEvent2;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ErrorResponse;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

/**
 * 模块基类：通过所属设备执行命令。
 */
public abstract class AbstractModule implements Module {

	private final DeviceService owner;

	protected AbstractModule(DeviceService owner) {
		this.owner = owner;
	}

	protected DeviceService getOwner() {
		return owner;
	}

	/**
	 * 以默认超时执行命令
	 *
	 * @return 应答；超时或取消时为null
	 */
	protected Response execute(Command cmd) {
		try {
			return owner.execute(cmd);
		} catch (ProcessTimeoutException e) {
			// Because a timeout becomes null here, callers cannot tell it from a cancellation; use
			// executeWithTimeout when that difference matters.
			return null;
		}
	}

	/**
	 * @return 应答；超时或取消时为null
	 */
	protected Response execute(Command cmd, long timeout, TimeUnit unit) {
		try {
			return owner.execute(cmd, timeout, unit);
		} catch (ProcessTimeoutException e) {
			return null;
		}
	}

	/**
	 * @return 应答；取消时为null
	 * @throws ProcessTimeoutException 超时未应答
	 */
	protected Response executeWithTimeout(Command cmd, long timeout, TimeUnit unit) {
		// There is no catch, so ProcessTimeoutException reaches the caller; it must be unchecked,
		// since no throws clause is declared.
		return owner.execute(cmd, timeout, unit);
	}

	/**
	 * 异步执行命令，结果经converter转换为事件后交给listener
	 */
	@SuppressWarnings("unchecked")
	protected <T extends DeviceEvent> void executeAsync(Command cmd, long timeout, TimeUnit unit,
			final DeviceEventListener<T> listener, final EventSupport.EventConverter converter) {
		owner.executeAsync(cmd, timeout, unit, new DeviceEventListener<DeviceEvent2>() {
			@Override
			public void onEvent(DeviceEvent2 event, Handler handler) {
				final T converted = (T) converter.convert(event.getResponse());
				final Handler ui = listener.getUIHandler();
				// With no UI handler, the listener runs at once on the thread that delivered the
				// event and gets a null handler. Otherwise the call is posted to that handler,
				// which is also passed in.
				if (ui == null) {
					listener.onEvent(converted, null);
				} else {
					ui.post(new Runnable() {
						@Override
						public void run() {
							listener.onEvent(converted, ui);
						}
					});
				}
			}

			@Override
			public Handler getUIHandler() {
				return null;
			}
		});
	}

	/**
	 * 解析异步应答：错误或超时抛出其异常，取消为null，否则原样返回
	 */
	protected Response resolveResponse(Response response) {
		// A null response, as on cancellation, fails instanceof and is returned as null.
		if (response instanceof ErrorResponse) {
			throw ((ErrorResponse) response).getException();
		}
		return response;
	}
}
