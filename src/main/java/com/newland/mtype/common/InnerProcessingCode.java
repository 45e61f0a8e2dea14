package com.newland.mtype.common;

/**
 * 标准电子钱包内置业务处理码定义
 *
 */
public class InnerProcessingCode {

	/**使用标准的电子钱包交易，交易类型内置业务处理码。*/
	public static final int USING_STANDARD_PROCESSINGCODE = 0x01;
    /**电子钱包消费*/
    public static final int EC_CONSUMPTION =  11;
    /**电子现金指定帐户圈存*/
    public static final int EC_APPOINTED_LOAD =  33;
    /**电子现金非指定帐户圈存*/
    public static final int EC_NOT_APPOINTED_LOAD =  34;
    /**电子现金现金圈存*/
    public static final int EC_CASH_LOAD =  35;
    /**电子现金现金圈提:B091*/
    public static final int EC_CASH_UNLOAD =  36;
    /**电子现金可用余额查询*/
    public static final int EC_AVAILABLE_FUNDS_INQUIRY =  37;
    /**电子现金现金圈存 冲正*/
    public static final int EC_CASH_LOAD_REVERSAL =  38;

    /**电子钱包查询：B097*/
    public static final int EC_LOGGER =  14;
    /**电子钱包查询：B098*/
    public static final int ALL_LOGGER =  10;
}
