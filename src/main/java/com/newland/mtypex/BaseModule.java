/*
 * Narrows the owner to DeviceConnector and adds checkResponse as another name for resolveResponse,
 * keeping AbstractModule's behaviour unchanged.
 */
package com.newland.mtypex;

import com.newland.mtypex.protocol.Response;

/**
 * 与{@link AbstractModule}相同的模块基类，所属设备以{@link DeviceConnector}给出。
 */
public abstract class BaseModule extends AbstractModule {

	protected BaseModule(DeviceConnector owner) {
		super(owner);
	}

	/**
	 * 同{@link #resolveResponse(Response)}
	 */
	protected Response checkResponse(Response response) {
		return resolveResponse(response);
	}
}
