package com.newland.mtype.module.common.pin;

/**
 * 
 * <b>功能：</b>pin输入结果对象<br>
 */
public class PinInputResult {
	
	/**
	 * 用户是否取消
	 */
	private boolean isUserCanceled;
	
	/**
	 * 	乱数（具体见国密规范）
	 */
	private byte[] randomNum;
	
	/**
	 * pinBlock的明文长度（密文长度固定为16，不足位补F）
	 */
	private int encryptLen;
	
	/**
	 * 加密后的pinBlock密文
	 */
	private byte[] pinBlock;
	
	/**
	 * 构造方法，一般用于用户取消输入pin的情况
	 */
	private PinInputResult() {
		// Only the cancel flag is set here. randomNum and pinBlock stay null and encryptLen stays
		// 0, so callers must test isUserCanceled() before reading them.
		isUserCanceled = true;
	}
	
	/**
	 * 构造方法， 一般用于用户pin输入成功的情况
	 * @param randomNum 乱数
	 * @param encryptLen pinBlock的明文长度（密文长度固定为16，不足位补F）
	 * @param pinBlock
	 */
	private PinInputResult(byte[] randomNum, int encryptLen,
			byte[] pinBlock) {
		// The arrays are kept as passed, without copying or null or length checks.
		super();
		this.randomNum = randomNum;
		this.encryptLen = encryptLen;
		this.pinBlock = pinBlock;
		this.isUserCanceled = false;
	}


	/**
	 * <b>功能：</b>生成一个用户取消pin输入操作,请检查{@link PinInputResult#isUserCanceled}<br>
	 * @return
	 */
	public static PinInputResult getUserCanceledRslt() {
		// Every call builds a new instance, so compare results by isUserCanceled(), never with ==.
		return new PinInputResult();
	}

	/**
	 * <b>功能：</b>生成一个用户pin输入成功结果, 请通过{@link PinInputResult#getRandomNum()}
	 * 和{@link PinInputResult#getPinBlock()}获得加密后的pinBlock<br>
	 * @param randomNum 乱数
	 * @param encryptLen pinBlock的明文长度（密文长度固定为16，不足位补F） 
	 * @param pinBlock
	 * @return
	 */
	public static PinInputResult getSuccessRslt(byte[] randomNum, int encryptLen,
			byte[] pinBlock) {
		return new PinInputResult(randomNum, encryptLen, pinBlock);
	}

	/**
	 * <b>功能：</b>获取随机数<br>
	 * @return
	 */
	public byte[] getRandomNum() {
		// Returns the stored array itself, or null for a cancelled result.
		return randomNum;
	}

	/**
	 * <b>功能：</b>获得pinBlock明文长度<br>
	 * @return
	 */
	public int getEncryptLen() {
		return encryptLen;
	}

	/**
	 * <b>功能：</b>获得已经利用工作密钥加密后的pinBlock<br>
	 * @return
	 */
	public byte[] getPinBlock() {
		return pinBlock;
	}

	/**
	 * <b>功能：</b>用户是否取消pin输入<br>
	 * @return
	 */
	public boolean isUserCanceled() {
		return isUserCanceled;
	}
}
