package com.newland.mtype.module.common.emv;

/**
 * CA公钥：索引、哈希算法标识、公钥算法标识、模、指数、校验值与有效期。
 */
public class CAPublicKey extends AbstractEmvPackage {

	@EmvTagDefined(tag = 0x9F22)
	private Integer index;

	@EmvTagDefined(tag = 0xDF06)
	private Integer hashAlgorithmIndicator;

	@EmvTagDefined(tag = 0xDF07)
	private Integer publicKeyAlgorithmIndicator;

	@EmvTagDefined(tag = 0xDF02)
	private byte[] modulus;

	@EmvTagDefined(tag = 0xDF04)
	private byte[] exponent;

	@EmvTagDefined(tag = 0xDF03)
	private byte[] checksum;

	@EmvTagDefined(tag = 0xDF05)
	private String expirationDate;

	public CAPublicKey(int index, int hashAlgorithmIndicator, int publicKeyAlgorithmIndicator, byte[] modulus,
			byte[] exponent, byte[] checksum, String expirationDate) {
		this.index = index;
		this.hashAlgorithmIndicator = hashAlgorithmIndicator;
		this.publicKeyAlgorithmIndicator = publicKeyAlgorithmIndicator;
		this.modulus = modulus;
		this.exponent = exponent;
		this.checksum = checksum;
		this.expirationDate = expirationDate;
	}

	public int getIndex() {
		return index;
	}
}
