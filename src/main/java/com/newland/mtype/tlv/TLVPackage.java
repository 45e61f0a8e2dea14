package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BER-TLV数据包。标签以整数表示，为标签字节的大端值（如9F02即40706）；
 * 长度为短格式或0x81/0x82长格式。同一标签只保存一个值，后加入的覆盖先加入的。
 */
public class TLVPackage {

	private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

	public void append(int tag, byte[] value) {
		values.put(tag, value);
	}

	/**
	 * @return 标签的值，没有该标签时为null
	 */
	public byte[] getValue(int tag) {
		return values.get(tag);
	}

	public void deleteByTag(int tag) {
		values.remove(tag);
	}

	public byte[] pack() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
			int tag = e.getKey();
			byte[] v = e.getValue() == null ? new byte[0] : e.getValue();
			for (int shift = 24; shift >= 0; shift -= 8) {
				if ((tag >>> shift) != 0 || shift == 0) {
					out.write(tag >>> shift);
				}
			}
			if (v.length < 0x80) {
				out.write(v.length);
			} else if (v.length < 0x100) {
				out.write(0x81);
				out.write(v.length);
			} else {
				out.write(0x82);
				out.write(v.length >> 8);
				out.write(v.length);
			}
			out.write(v, 0, v.length);
		}
		return out.toByteArray();
	}

	/**
	 * 解析TLV字节串，加入本包。
	 */
	public void unpack(byte[] data) {
		int i = 0;
		while (i < data.length) {
			int tag = data[i] & 0xff;
			// A low 5 bits of 11111 means more tag bytes follow, each with bit 8 set but the last.
			if ((tag & 0x1f) == 0x1f) {
				do {
					tag = (tag << 8) | (data[++i] & 0xff);
				} while ((data[i] & 0x80) != 0);
			}
			i++;
			int len = data[i++] & 0xff;
			if (len > 0x80) {
				int n = len & 0x7f;
				len = 0;
				for (int k = 0; k < n; k++) {
					len = (len << 8) | (data[i++] & 0xff);
				}
			}
			byte[] v = new byte[len];
			System.arraycopy(data, i, v, 0, len);
			values.put(tag, v);
			i += len;
		}
	}
}
