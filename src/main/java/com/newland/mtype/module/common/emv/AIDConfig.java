/*
 * Holds one EMV application configuration as plain fields. Each field is marked with EmvTagDefined
 * to bind it to an EMV tag number, so the inherited getRelativeTags can collect this class's tag
 * set by reflection. The accessors only read and assign fields: arrays are kept by reference, not
 * copied, and every field is null until its setter is called. Values with no field here can go
 * through the inherited external TLV package instead.
 */
package com.newland.mtype.module.common.emv;

/** 
 * <p>Project: mtype - AIDConfig</p>
 * AID配置数据对象
 */
public class AIDConfig extends AbstractEmvPackage{
	/** 
	 * AID值
	 */
	@EmvTagDefined(tag=0x9F06)
	protected byte[] aid;
	/** 
	 * 应用选择指示器
	 */
	@EmvTagDefined(tag=0XDF01)
	private Integer appSelectIndicator;
	
	/** 
	 * 应用版本号（终端）
	 */
	@EmvTagDefined(tag=0X9F09)
	private byte[] appVersionNumberTerminal;
	/** 
	 * TAC缺省值
	 */
	@EmvTagDefined(tag=0XDF11)
	private byte[] tacDefault;
	/** 
	 * TAC联机值
	 */
	@EmvTagDefined(tag=0XDF12)
	private byte[] tacOnLine;
	/** 
	 * TAC拒绝值
	 */
	@EmvTagDefined(tag=0XDF13)
	private byte[] tacDenial;
	/** 
	 * 终端底线限额
	 */
	@EmvTagDefined(tag=0X9F1B)
	private byte[] terminalFloorLimit;
	/** 
	 * 随机选择阀值
	 */
	@EmvTagDefined(tag=0XDF15)
	private byte[] thresholdValueForBiasedRandomSelection;
	/** 
	 * 偏向随机选择目标百分比
	 */
	@EmvTagDefined(tag=0XDF16)
	private Integer maxTargetPercentageForBiasedRandomSelection;
	/** 
	 * 随机选择目标百分比
	 */
	@EmvTagDefined(tag=0XDF17)
	private Integer targetPercentageForRandomSelection;
	/** 
	 * 缺省DDOL
	 */
	@EmvTagDefined(tag=0XDF14)
	private byte[] defaultDDOL;
	/** 
	 * 联机PIN钟选能力
	 */
	@EmvTagDefined(tag=0XDF18)
	private Integer onLinePinCapability;
	/** 
	 * ECTTL值
	 */
	@EmvTagDefined(tag=0X9F7B)
	private byte[] ecTransLimit;

	/** 
	 * 获取AID
	 * @return
	 */
	public byte[] getAid() {
		// Returns the stored array itself, so a caller that edits it changes this config too.
		return aid;
	}

	/** 
	 * 设置AID
	 * @param aid
	 */
	public void setAid(byte[] aid) {
		// Keeps the caller's array, so later edits made by the caller show up here; null is stored
		// as is.
		this.aid = aid;
	}

	/** 
	 * 获取应用选择指示器
	 * @return
	 */
	public Integer getAppSelectIndicator() {
		// Can return null, since this Integer field has no default and is filled only by its
		// setter.
		return appSelectIndicator;
	}

	/** 
	 * 设置应用选择指示器
	 * @param appSelectIndicator
	 */
	public void setAppSelectIndicator(Integer appSelectIndicator) {
		this.appSelectIndicator = appSelectIndicator;
	}

	/** 
	 * 获取应用版本号（终端）
	 * @return
	 */
	public byte[] getAppVersionNumberTerminal() {
		// Returns the value for tag 0x9F09 as stored, or null until it is set.
		return appVersionNumberTerminal;
	}

	/** 
	 * 设置应用版本号（终端）
	 * @param appVersionNumberTerminal
	 */
	public void setAppVersionNumberTerminal(byte[] appVersionNumberTerminal) {
		this.appVersionNumberTerminal = appVersionNumberTerminal;
	}

	/** 
	 * 获取TAC缺省值
	 * @return
	 */
	public byte[] getTacDefault() {
		return tacDefault;
	}

	/** 
	 * 设置TAC缺省值
	 * @param tacDefault
	 */
	public void setTacDefault(byte[] tacDefault) {
		// The three TAC arrays under 0xDF11, 0xDF12 and 0xDF13 are set independently; setting one
		// leaves the others unchanged.
		this.tacDefault = tacDefault;
	}

	/** 
	 * 获取TAC联机值
	 * @return
	 */
	public byte[] getTacOnLine() {
		return tacOnLine;
	}

	/** 
	 * 设置TAC联机值
	 * @param tacOnLine
	 */
	public void setTacOnLine(byte[] tacOnLine) {
		this.tacOnLine = tacOnLine;
	}

	/** 
	 * 获取TAC拒绝值
	 * @return
	 */
	public byte[] getTacDenial() {
		return tacDenial;
	}

	/** 
	 * 设置TAC拒绝值
	 * @param tacDenial
	 */
	public void setTacDenial(byte[] tacDenial) {
		this.tacDenial = tacDenial;
	}

	/** 
	 * 获取终端底线限额
	 * @return
	 */
	public byte[] getTerminalFloorLimit() {
		// Returns the raw bytes for 0x9F1B; no amount conversion happens here.
		return terminalFloorLimit;
	}

	/** 
	 * 设置终端底线限额
	 * @param terminalFloorLimit
	 */
	public void setTerminalFloorLimit(byte[] terminalFloorLimit) {
		this.terminalFloorLimit = terminalFloorLimit;
	}

	/** 
	 * 获取随机选择阀值
	 * @return
	 */
	public byte[] getThresholdValueForBiasedRandomSelection() {
		return thresholdValueForBiasedRandomSelection;
	}

	/** 
	 * 设置随机选择阀值
	 * @param thresholdValueForBiasedRandomSelection
	 */
	public void setThresholdValueForBiasedRandomSelection(byte[] thresholdValueForBiasedRandomSelection) {
		// Goes with the percentage fields under 0xDF16 and 0xDF17, but nothing here ties their
		// values together.
		this.thresholdValueForBiasedRandomSelection = thresholdValueForBiasedRandomSelection;
	}

	/** 
	 * 获取偏向随机选择目标百分比
	 * @return
	 */
	public Integer getMaxTargetPercentageForBiasedRandomSelection() {
		return maxTargetPercentageForBiasedRandomSelection;
	}

	/** 
	 * 设置偏向随机选择目标百分比
	 * @param maxTargetPercentageForBiasedRandomSelection
	 */
	public void setMaxTargetPercentageForBiasedRandomSelection(Integer maxTargetPercentageForBiasedRandomSelection) {
		// There is no range check: any Integer, including null or a value above 100, is stored.
		this.maxTargetPercentageForBiasedRandomSelection = maxTargetPercentageForBiasedRandomSelection;
	}

	/** 
	 * 获取缺省DDOL
	 * @return
	 */
	public byte[] getDefaultDDOL() {
		return defaultDDOL;
	}

	/** 
	 * 设置缺省DDOL
	 * @param defaultDDOL
	 */
	public void setDefaultDDOL(byte[] defaultDDOL) {
		// Stored as given for tag 0xDF14; the bytes are neither parsed nor validated.
		this.defaultDDOL = defaultDDOL;
	}

	/** 
	 * 获取联机PIN钟选能力
	 * @return
	 */
	public Integer getOnLinePinCapability() {
		return onLinePinCapability;
	}

	/** 
	 * 设置联机PIN钟选能力
	 * @param onLinePinCapability
	 */
	public void setOnLinePinCapability(Integer onLinePinCapability) {
		// Kept as an Integer under 0xDF18, and null is accepted.
		this.onLinePinCapability = onLinePinCapability;
	}

	/** 
	 * 获取ECTTL值
	 * @return
	 */
	public byte[] getEcTransLimit() {
		return ecTransLimit;
	}

	/** 
	 * 设置ECTTL值
	 * @param ecTransLimit
	 */
	public void setEcTransLimit(byte[] ecTransLimit) {
		// Raw bytes for 0x9F7B, stored by reference like the other array fields.
		this.ecTransLimit = ecTransLimit;
	}

	/** 
	 * 获取随机选择目标百分比
	 * @return
	 */
	public Integer getTargetPercentageForRandomSelection() {
		// Backs tag 0xDF17, which is separate from the biased maximum under 0xDF16.
		return targetPercentageForRandomSelection;
	}

	/**
	 * 设置随机选择目标百分比
	 * @param targetPercentageForRandomSelection
	 */
	public void setTargetPercentageForRandomSelection(Integer targetPercentageForRandomSelection) {
		this.targetPercentageForRandomSelection = targetPercentageForRandomSelection;
	}
}
