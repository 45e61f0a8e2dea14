/*
 * Printer outcome codes: each constant carries a description that toString returns in place of its
 * name, and a static map turns two-character codes into constants.
 */
package com.newland.mtype.module.common.printer;

import java.util.HashMap;
import java.util.Map;

public enum PrinterResult {
	/**
	 * 正常
	 */
	NORMAL("\u6b63\u5e38"),
	/**
	 * 打印数据解析错误
	 */
	PRINTDATAERROR("\u6253\u5370\u6570\u636e\u89e3\u6790\u9519\u8bef"),
	/**
	 * 通用错误, e.g 传输数据校验错误
	 */
	COMMONERROE("\u901a\u7528\u9519\u8bef"), 
	/**
	 * 缺纸
	 */
	OUTOF_PAPER("\u7f3a\u7eb8"), 
	/**
	 * "超温"
	 */
	HEAT_LIMITED("\u8d85\u6e29"), 
	/**
	 * "Flash读写错误"
	 */
	FLASH_READWRITE_ERROR("\u95ea\u5b58\u8bfb\u5199\u9519\u8bef"), 
	/**
	 * 打印机忙
	 */
	BUSY("\u6253\u5370\u673a\u5fd9"),
	/**
	 * MAC,校验错误
	 */
	MACCHECKSUMERROR("MAC\u6821\u9a8c\u9519\u8bef"),
	/**
	 * 错误算法标示
	 */
	MarkERRORALGORITHM("\u9519\u8bef\u7b97\u6cd5\u6807\u793a"),
	/**
	 * 错误密钥ID
	 */
	WRONGKEYID("\u9519\u8bef\u5bc6\u94a5id"),
	/**
	 * 错误工作密钥的长度
	 */
	WRONGKEYLENGTH("\u9519\u8bef\u5de5\u4f5c\u5bc6\u94a5\u957f\u5ea6");
	
	/**
	 * Lookup is by exact string, so "04" matches OUTOF_PAPER while "4", or any code not put below
	 * such as "03", gives null from HashMap.get.
	 */
	public static Map<String, PrinterResult> map = new HashMap<String, PrinterResult>();
	private String description;
	static {
		map.put("00", NORMAL);
		map.put("01", PRINTDATAERROR);
		map.put("02", COMMONERROE);
		map.put("04", OUTOF_PAPER);
		map.put("08", HEAT_LIMITED);
		map.put("40", FLASH_READWRITE_ERROR);
		map.put("80", BUSY);
		map.put("41", MACCHECKSUMERROR);
		map.put("42", MarkERRORALGORITHM);
		map.put("43", WRONGKEYID);
		map.put("45", WRONGKEYLENGTH);
	}
	private PrinterResult(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
