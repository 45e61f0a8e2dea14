package com.newland.mtypex;

/**
 * {@link DeviceService}的另一名称。
 */
public interface ConnectionHub extends DeviceService {
}
