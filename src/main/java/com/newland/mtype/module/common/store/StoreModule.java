package com.newland.mtype.module.common.store;

import com.newland.mtype.Module;

/**
 * Stores fixed-width records under a record name; addRecord and updateRecord report their outcome
 * through ExecuteResultType.
 */
public interface StoreModule extends Module {

	/**
	 * 初始化配置表记录
	 * 
	 * @param recordName
	 *            配置表记录名称
	 * @param nReserved
	 *            预留
	 * @param nWidth
	 *            定长
	 * @param nMaxCount
	 *            最大数量（记录数）
	 * @param nGeneration
	 *            生成次数
	 * @param nSeqNo
	 *            序列号
	 */
	public void initRecord(String recordName, int nReserved, int nWidth,
			int nMaxCount, int nGeneration, int nSeqNo);

	/**
	 * 获取配置表记录数量
	 * 
	 * @param recordName
	 *            配置表记录名称
	 */
	public int getRecordCount(String recordName);

	/**
	 * 添加配置表记录
	 * 
	 * @param recordName
	 *            配置表记录名称
	 * @param record
	 *            记录
	 */
	public ExecuteResultType addRecord(String recordName, byte[] record);

	/**
	 * 更新配置表记录
	 * 
	 * @param recordName
	 *            记录名称
	 * @param index
	 *            记录索引
	 * @param record
	 *            记录值
	 */
	public ExecuteResultType updateRecord(String recordName, int index,
			byte[] record, byte[] nGeneration, byte[] meeageInfo);

	/**
	 * 获取配置表记录
	 * 
	 * @param recordName
	 *            记录名称
	 * @param nStartBlockNumber
	 *            开始块编号
	 * @param nBlockCount
	 *            块数量
	 * @param nCurrentSeq
	 *            本次读取的部分是第N批次
	 */
	public byte[] getRecord(String recordName, int nStartBlockNumber,
			byte[] nBlockCount, byte[] nCurrentSeq);
	
	/**
	 * Outcomes returned by addRecord and updateRecord; code switching on it must cover all three
	 * values.
	 */
	public enum ExecuteResultType {

		SUCCESS,

		FIEL_OS_ERROR,

		LENGTH_TOO_LONG

	}

}
