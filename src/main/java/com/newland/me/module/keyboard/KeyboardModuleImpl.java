/*
 * Registers the keyboard as the standard COMMON_KEYBOARD module. It only answers the module
 * identity queries and adds no methods of its own.
 */
package com.newland.me.module.keyboard;

import com.newland.mtype.ModuleType;
import com.newland.mtype.Module;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceService;

/**
 * 键盘模块。它只标明设备带有键盘：按键以设备事件报告，本模块不发送命令。
 */
public class KeyboardModuleImpl extends AbstractModule implements Module {

    public KeyboardModuleImpl(DeviceService deviceService) {
        super(deviceService);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_KEYBOARD;
    }

    /**
     * Null because the module is reported as standard rather than extended.
     */
    @Override
    public String getExModuleType() {
        return null;
    }
}
