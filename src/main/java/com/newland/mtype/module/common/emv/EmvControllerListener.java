package com.newland.mtype.module.common.emv;

/** 
 * <p>Project: mtype - EmvControllerListener</p>
 * EMV事件监听
 */
public interface EmvControllerListener{
	/** 
	 * 选择应用回调
	 * @param controller
	 * @param transInfo
	 * @throws Exception
	 */
	void onRequestSelectApplication(EmvTransController controller, EmvTransInfo transInfo)throws Exception;

	/** 
	 * 转账确认回调
	 * @param controller
	 * @param transInfo
	 * @throws Exception
	 */
	void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo)throws Exception;

	/** 
	 * 转账PIN回调
	 * @param controller
	 * @param transInfo
	 * @throws Exception
	 */
	void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo)throws Exception;

	/** 
	 * 联机请求回调
	 * @param controller
	 * @param transInfo
	 * @throws Exception
	 */
	void onRequestOnline(EmvTransController controller, EmvTransInfo transInfo)throws Exception;

	/** 
	 * EMV完成回调
	 * @param success
	 * @param transInfo
	 * @param afterSecondIssuance
	 * @throws Exception
	 */
	void onEmvFinished(boolean success, EmvTransInfo transInfo, boolean afterSecondIssuance)throws Exception;

	/** 
	 * 降级回调
	 * @param transInfo
	 * @throws Exception
	 */
	void onFallback(EmvTransInfo transInfo) throws Exception;

	/** 
	 * 错误回调
	 * @param contr
	 * @param e
	 */
	public void onError(EmvTransController contr, Exception e);
}
