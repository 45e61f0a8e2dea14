package com.newland.mtype;

/**
 * 设备模块：每个模块说明自己是标准模块（按类型取得）还是扩展模块（按名称取得）。
 */
public interface Module {

	boolean isStandardModule();

	ModuleType getStandardModuleType();

	String getExModuleType();
}
