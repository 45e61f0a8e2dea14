package com.newland.mtype.module.common.emv;

/**
 * 一个EMV标签的说明：标签、名称、数据格式（如n、cn、an、b）与最大长度。
 */
public class EmvTagRef {

	private final int tag;
	private final String name;
	private final String format;
	private final int maxLen;

	public EmvTagRef(int tag, String name, String format, int maxLen) {
		this.tag = tag;
		this.name = name;
		this.format = format;
		this.maxLen = maxLen;
	}

	public int getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public int getMaxLen() {
		return maxLen;
	}
}
