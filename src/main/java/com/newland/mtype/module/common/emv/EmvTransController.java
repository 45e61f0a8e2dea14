package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.Set;

/** 
 * <p>Project: mtype - EmvTransController</p>
 * 
 */
public interface EmvTransController {
	/** 
	 * 开始EMV交易
	 * @param processingCode
	 * @param innerTransType
	 * @param amount
	 * @param preAuth
	 */
	public void startEmv(int processingCode, int innerTransType,
						BigDecimal amount,boolean preAuth);
	
	/** 
	 * 开始EMV交易
	 * @param amount
	 * @param otherAmount
	 * @param preAuth
	 */
	public void startEmv(BigDecimal amount,
			BigDecimal otherAmount,boolean preAuth);
	
	/** 
	 * 开始EMV交易
	 * @param processingCode
	 * @param innerTransType
	 * @param amount
	 * @param merchantId
	 * @param terminalId
	 * @param preAuth
	 * @param termSerial
	 */
	public void startEmvUMS(int processingCode, int innerTransType,
						BigDecimal amount, String merchantId, String terminalId, 
						boolean preAuth, byte[] termSerial);
	
	/** 
	 * 获得EMV交易信息
	 * @param tags
	 * @return
	 */
	public EmvTransInfo getTransferInfo(Set<Integer> tags);
	
	/** 
	 * 获取卡片信息
	 * @param tags
	 * @return
	 */
	public EmvCardInfo getCardInfo(Set<Integer> tags);
	
	/** 
	 * 选择应用
	 * @param resultParam
	 */
	public void selectApplication(byte[] resultParam);
	
	/** 
	 * 发送PIN输入结果
	 * @param resultParam
	 */
	public void sendPinInputResult(byte[] resultParam);
	
	/** 
	 * 转账确认
	 * @param confirmed
	 */
	public void transferConfirm(boolean confirmed);
	
	/** 
	 * 申请第二次签发
	 * @param secondRequest
	 */
	public void secondIssuance(SecondIssuanceRequest secondRequest);
	
	/** 
	 * 取消EMV交易
	 */
	public void cancelEmv();
	
	/** 
	 * 结束EMV交易
	 */
	public void finishEmv();
	
	/** 
	 * 开始EMV交易
	 * @param processingCode
	 * @param innerTransType
	 * @param amount
	 * @param preAuth
	 * @param termSerial
	 */
	public void startEmv(int processingCode, int innerTransType,
			BigDecimal amount,boolean preAuth, byte[] termSerial);
	
	/** 
	 * 中止EMV交易
	 */
	public void abortCancel();
}
