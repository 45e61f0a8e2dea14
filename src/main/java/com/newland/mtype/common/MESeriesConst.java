package com.newland.mtype.common;

/**
 * ME series attribute constants
 */
public class MESeriesConst {

	/**
	 * Track encryption algorithm constants
	 */
	public static final class TrackEncryptAlgorithm {

		/** Yihebao track encryption model */
		public static final String BY_YIHEBAO_MODEL = "BY_YIHEBAO_MODEL";

		/** Full track encryption model */
		public static final String BY_FULLTRACK_ENCRYPT_MODEL = "BY_FULLTRACK_ENCRYPT_MODEL";

		/** UnionPay track encryption model */
		public static final String BY_UNIONPAY_MODEL = "BY_UNIONPAY_MODEL";

		/** Minipay track encryption model */
		public static final String BY_MINIPAY_MODEL = "BY_MINIPAY_MODEL";

		/** Fuiou encryption model */
		public static final String BY_FUIOU_MODEL = "BY_FUIOU_MODEL";

		/** iCardPay track encryption model */
		public static final String BY_ICARDPAY_MODEL = "BY_ICARDPAY_MODEL";

		/** Allinpay track encryption model */
		public static final String BY_ALLINPAY_MODEL = "BY_ALLINPAY_MODEL";

		/** QDone track encryption model */
		public static final String BY_QDONE_MODEL = "BY_QDONE_MODEL";

		/** 99 bill encryption model */
		public static final String BY_99BILL_MODEL = "BY_99BILL_MODEL";
		
		/** BY_CHINAUMS_BOX_MODEL */
		public static final String BY_CHINAUMS_BOX_MODEL = "BY_CHINAUMS_BOX_MODEL";
		
		/** BY_LAKALA_KAIDIANBAO_MODEL */
		public static final String BY_LAKALA_KAIDIANBAO_MODEL = "BY_LAKALA_KAIDIANBAO_MODEL";

	}

}
