package com.newland.mtype.module.common.buzzer;

import com.newland.mtype.Module;

/**
 * 蜂鸣器
 */
public interface Buzzer extends Module {

	/**
	 * @param count 蜂鸣次数
	 * @param frequency 蜂鸣频率
	 * @param during 每次蜂鸣时间
	 * @param interval 两次蜂鸣的间隔
	 */
	void call(int count, int frequency, int during, int interval);
}
