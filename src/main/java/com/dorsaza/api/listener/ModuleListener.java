/*
 * Start and stop contract for module listeners whose broadcast action names are scoped by a
 * keyPrefix.
 */
package com.dorsaza.api.listener;

public interface ModuleListener {

	void startListen(String keyPrefix);

	void stopListen();

}
