package com.newland.mtype.common;

/**
 * <p>
 * 描述:错误码定义java文件<br>
 * </p>
 *
 */
public class ExCode {

	/**
	 * 未知错误
	 */
	public static final int UNKNOWN = -100;

	/** 和终端处理超时 */
	public static final int PROCESS_TIMEOUT = -101;

	/** 和终端断开连接 */
	public static final int DEVICE_DISCONNECTED = -102;
	
	/**和终端交互异常*/
	public static final int DEVICE_INVOKE_FAILED = -103;
	
	/**设备通讯端口不被支持*/
	public static final int NOT_SUPPORTED_CONNECTOR_TYPE=-104;
	
	/**交易序列化或反序列化失败*/
	public static final int SERIALIZE_OR_UNSERIALIZE_FAILED = -105;
	
	/**标准的电子钱包交易不允许自定义的业务处理码写入字段 ENo*/
	public static final int MENU_PROCESSCODE_LENGTH_ERR = -106;
	
	/**EMV传输错误*/
	public static final int EMV_TRANSFER_FAILED = -107;

}
