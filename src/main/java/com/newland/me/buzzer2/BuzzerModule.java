/*
 * Drives the device buzzer as a standard module. Each call packs its four arguments into a
 * BuzzerSettings command and runs it through the inherited execute method, which waits at most a
 * number of seconds derived from those arguments.
 */
package com.newland.me.buzzer2;

import com.newland.me.buzzer.BuzzerSettings;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceService;

import java.util.concurrent.TimeUnit;

/**
 * 蜂鸣器模块实现
 * 
 * <p>
 * 蜂鸣器模块实现
 * </p>
 * 
 */
public class BuzzerModule extends AbstractModule implements Buzzer {

	/**
	 * @param p 设备连接
	 */
	public BuzzerModule(DeviceService p) {
		super(p);
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_BUZZER;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public void call(int count, int frequency, int during, int interval) {
		// The timeout treats during and interval as seconds. For example, count 3, during 2 and
		// interval 1 give 3 * (2 + 1) + 3 = 12 seconds.
		BuzzerSettings cmd = new BuzzerSettings(count, frequency, during,
				interval);
		// timeout covers all beeps and pauses, plus a margin of 3
		execute(cmd, (count * (during + interval)) + 3,
				TimeUnit.SECONDS);
	}

}
