package com.newland.mtype.event;

/** 
 * <p>Project: mtype - AbstractProcessDeviceEvent</p>
 * 设备流程事件基类
 */
public class AbstractProcessDeviceEvent extends AbstractDeviceEvent {

	/** 
	 * 流程状态
	 */
	public enum ProcessState {
		/** 
		 * 流程中
		 */
		PROCESSING,
		/** 
		 * 流程已被取消
		 */
		USER_CANCELED,
		/** 
		 * 流程成功执行
		 */
		SUCCESS,
		/** 
		 * 流程执行失败
		 */
		FAILED
	}

	/** 
	 * 流程状态
	 */
	private ProcessState state;
	/** 
	 * 流程异常
	 */
	private Throwable exception;

	/** 
	 * 
	 * @param eventName
	 * @param state
	 * @param exception
	 */
	protected AbstractProcessDeviceEvent(String eventName, ProcessState state, Throwable exception) {
		// The state is stored unchecked. If it is null, isSuccess, isUserCanceled, isProcessing
		// and isFailed all return false.
		super(eventName);
		this.state = state;
		// This may be null. In OpenCardReaderEvent only the FAILED constructor passes an
		// exception.
		this.exception = exception;
	}

	/** 
	 * 判断流程是否成功
	 * @return
	 */
	public boolean isSuccess() {
		return this.state == ProcessState.SUCCESS;
	}

	/** 
	 * 判断流程是否已被取消
	 * @return
	 */
	public boolean isUserCanceled() {
		return this.state == ProcessState.USER_CANCELED;
	}

	/** 
	 * 判断流程是否处理中
	 * @return
	 */
	public boolean isProcessing() {
		return this.state == ProcessState.PROCESSING;
	}

	/** 
	 * 判断流程是否执行出错
	 * @return
	 */
	public boolean isFailed() {
		return this.state == ProcessState.FAILED;
	}

	/** 
	 * 获取流程异常
	 * @return
	 */
	public Throwable getException() {
		return exception;
	}

}
