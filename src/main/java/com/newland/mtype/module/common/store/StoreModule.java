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
	 * @param recordLength
	 *            记录长度
	 * @param keyOffset
	 *            检索字段偏移
	 * @param keyLength
	 *            检索字段长度
	 * @param maxCount
	 *            最大记录数
	 * @param keyCount
	 *            检索字段数
	 */
	public void initRecord(String recordName, int recordLength, int keyOffset,
			int keyLength, int maxCount, int keyCount);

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
	 * @param recordData
	 *            记录值
	 */
	public ExecuteResultType updateRecord(String recordName, int index,
			byte[] indexValue, byte[] keyIndexValue, byte[] recordData);

	/**
	 * 获取配置表记录
	 * 
	 * @param recordName
	 *            记录名称
	 * @param index
	 *            记录序号
	 * @param indexValue
	 *            检索值
	 * @param keyIndexValue
	 *            检索附加值
	 */
	public byte[] getRecord(String recordName, int index,
			byte[] indexValue, byte[] keyIndexValue);
	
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
