package com.newland.mtype.module.common.iccard;

import com.newland.mtype.Module;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * ModuleType.COMMON_MINOR_ICCARDREADER(IC卡读卡器)
 */
public interface ICCardModule extends Module {

	/**
	 * 发送apdu指令，对IC卡读卡器IC卡进行读写操作
	 * 
	 * @param slot
	 *            信道
	 * @param cardType
	 *            卡类型
	 * @param apduReq
	 *            apdu指令
	 * @param timeout
	 *            超时时间
	 * @param unit
	 *            超时时间单位
	 * @return apdu应答指令
	 * @throws ICCardSlotNotPoweredOnException
	 * @throws IllegalIccardTypeException
	 * @throws DeviceRuntimeException
	 * @throws ModuleNotOpenException
	 */
	byte[] call(ICCardSlot slot, ICCardType cardType, byte[] apduReq, long timeout,
			TimeUnit unit);

	/**
	 * 对某个IC卡读卡器信道上电
	 * 
	 * @param slot
	 *            信道，不能为空
	 * @param voltageClass
	 *            指定上电电压，通常IC卡读卡器通常只支持到 某些电压值
	 * @return 如果上电成功, 返回该信道的ATR
	 * @throws IllegalStateException
	 *             这个异常产生的原因 ： 1、指定的IC卡读卡器没有支持指定的电压上电. 2、指定的IC卡读卡器信道没有卡插入.
	 * @throws DeviceRuntimeException
	 * @throws ModuleNotOpenException
	 *             这个异常产生的原因 ： 指定的IC卡读卡器没有把指定的电压确定为有效电压
	 */
	byte[] powerOn(ICCardSlot slot, int voltageClass);

	/**
	 * 对某个IC卡读取信道断电
	 * 
	 * @param slot
	 *            信道，不能为空
	 * @param type
	 *            断电方式，当前只支持一种断电方式
	 * @throws DeviceRuntimeException
	 * @throws ModuleNotOpenException
	 */
	void powerOff(ICCardSlot slot, ICCardType type);

	/**
	 * 检查IC卡读卡器装载的信道列表的状态
	 * 
	 * @return Map的Key为各个信道，Map的Value返回对应信道的状态
	 */
	Map<ICCardSlot, ICCardSlotState> checkSlotsState();
	
}
