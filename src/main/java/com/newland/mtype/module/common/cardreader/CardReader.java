package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/** 
 * <p>Project: mtype - CardReader</p>
 * 读卡接口
 */
public interface CardReader extends Module{
	
	/**
	 * 获得模块支持的读卡模块
	 * @return 模块支持的读卡模块类型列表，如果无则返回null
	 */
	public ModuleType[] getSupportCardReaderModule();
	
	/**
	 * 打开读卡模块
	 * 
	 * 依据参数说明，打开指定读卡器类型，应在某一读卡器打开后，立即关闭其他已打开的读卡器
	 * @param openedCardReaderModules 打开读卡器的列表，温馨提示，将打开列表中的所有读卡器
	 * @param timeOut 超时时间
	 * @param timeunit 超时时间单位
	 * @param prompts 提示信息，如果存在IC卡，将以此提示
	 * @param processListener 流程监听器，将返回被打开的读卡器列表
	 * 
	 * <pre>
	 * 	如果只打开磁条卡读卡器，则仅回调磁条事件并在处理后关闭流程。
	 * 	FallBack需求：<br/>
	 * 		EMV数据不全，应关闭当前ICCard读卡器流程，并重新发起新的打开状态机流
	 * </pre>
	 */
	public void openCardReader(ModuleType[] openedCardReaderModules, long timeOut, TimeUnit timeunit, String prompts,
			DeviceEventListener<OpenCardReaderEvent> processListener);
	
	
	/**
	 * 打开读卡模块
	 * 
	 * 依据参数说明，打开指定读卡器类型，应在某一读卡器打开后，立即关闭其他已打开的读卡器
	 * @param openedCardReaderModules 打开读卡器的列表，温馨提示，将打开列表中的所有读卡器
	 * @param timeOut 超时时间
	 * @param timeunit 超时时间单位
	 * @param prompts 提示信息，如果存在IC卡，将以此提示
	 * @param processListener 流程监听器，将返回被打开的读卡器列表
	 * @param slotNo 此参数为用户卡槽参数，由用户来区分是否选择用户卡槽，0:不选择用户卡槽,2:选择用户卡槽
	 * 
	 * <pre>
	 * 	如果只打开磁条卡读卡器，则仅回调磁条事件并在处理后关闭流程。
	 * 	FallBack需求：<br/>
	 * 		EMV数据不全，应关闭当前ICCard读卡器流程，并重新发起新的打开状态机流
	 * </pre>
	 */
	
	public void openCardReader(ModuleType[] openedCardReaderModules, long timeOut, TimeUnit timeunit, String prompts,
			DeviceEventListener<OpenCardReaderEvent> processListener, int slotNo);
	
	/**
	 * This has the same contract as the other overloads, with a boolean checkSecondTrack as the last
	 * argument instead of slotNo. The outcome still arrives as an OpenCardReaderEvent: only a
	 * SUCCESS event carries the opened readers.
	 */
	public void openCardReader(ModuleType[] openedCardReaderModules, long timeOut, TimeUnit timeunit, String prompts,
			DeviceEventListener<OpenCardReaderEvent> processListener, boolean checkSecondTrack);
	
	/**
	 * 取消读卡操作
	 */
	public void cancelCardRead();
	
	/**
	 * 关闭读卡器模块
	 */
	public void closeCardReader();
}
