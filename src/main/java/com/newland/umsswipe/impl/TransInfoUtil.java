/*
 * Parses a device byte dump into TransInfo objects. The bytes become lowercase hex, are cut at
 * each "3b", and pieces shorter than 88 characters are joined back together. Each resulting piece
 * is read at fixed hex offsets for time, amount, merchant and type. Null input gives an empty
 * list.
 */
package com.newland.umsswipe.impl;

import com.newland.mtype.util.ISOUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 通过16进制字符串获取交易信息列表
 * 
 *
 */
public class TransInfoUtil {

	private static MyDeviceLogger logger = DeviceLoggerFactory.getLogger(TransInfoUtil.class);
	
	public static ArrayList<TransInfo> getTransInfo(byte[] src) {
		ArrayList<TransInfo> list = new ArrayList<TransInfo>();
		if (src == null)
			return list;
		// Each byte becomes two lowercase hex digits, so the bytes 0x0A and 0xFF become "0aff".
		String str = toHexString(src);
		String[] strs = str.split("3b");
		int length = strs.length;
		String[] mergedPieces = new String[length];
		// 过短的片段与下一段合并，因为数据本身可能含有分隔符 0x3b
		for (int i = 0, merged = 0; i < strs.length; i++) {
			// A piece shorter than 88 hex characters is merged with the next one only if the
			// merged result also stays under 88. Merging repeats while this holds.
			mergedPieces[merged] = strs[i];
			// For example, pieces of 40, 30 and 90 characters: 40+2+30=72 stays under 88 and is
			// joined, while 72+2+90 does not, so the result is two pieces and length drops by one.
			while(mergedPieces[merged].length()<88 && (i<strs.length-1) && (mergedPieces[merged]+"3b"+strs[i+1]).length()<88){
				mergedPieces[merged] = mergedPieces[merged]+"3b"+strs[i+1];
				length--;
				i++;
			}
			merged++;
		}
		if (mergedPieces == null)
			return list;
		// length counts only the filled slots of mergedPieces.
		for (int i = 0; i < length; i++) {
			String temp = mergedPieces[i];
			TransInfo info = new TransInfo();
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// The first two digits of the current year are prefixed, because the record holds only
			// a two-digit year in its first 12 hex characters.
			String century = String.valueOf(year).substring(0, 2);
			info.setTime(formatDate(century + temp.substring(0, 12)));
			// Characters 13 to 23 must be decimal digits. Otherwise parseInt throws, and so does
			// any piece shorter than 86 characters.
			info.setAnmout(Integer.parseInt(temp.substring(13, 24)));
			info.setType(getType(temp.substring(84, 86)));
			try {
				// Characters 44 to 83 are 20 bytes decoded as GBK text.
				info.setMerchant(new String(ISOUtils.hex2byte(temp.substring(44, 84)),"gbk"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			logger.error(temp.substring(44, 84));
			logger.error(info.getMerchant());
			list.add(info);
		}
		return list;
	}

	private static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Reformats "yyyyMMddHHmmss" as "yyyy-MM-dd HH:mm:ss", returning null if parsing fails.
	 */
	private static String formatDate(String date) {
		SimpleDateFormat sdf = null;
		SimpleDateFormat sdf2 = null;
		String results = "";
		try {
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			results = sdf2.format(sdf.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		return results;
	}

	private static String getType(String type) {
		String results = null;
		byte[] type_byte = ISOUtils.hex2byte(type);
		logger.debug("type:" +Arrays.toString(type_byte));
		// Any byte not listed leaves the result null.
		switch (type_byte[0]) {
		case 0x00:
			results = "消费";
			break;
		case 0x01:
			results = "取现";
			break;
		case 0x31:
			results = "查余";
			break;
		case 0x40:
			results = "转账";
			break;
		case 0x60:
			results = "圈存-指定帐户";
			break;
		case 0x62:
			results = "圈存-非指定帐户";
			break;
		case 0x63:
			results = "圈存-现金圈存";
			break;
		case 0x17:
			results = "充值撤销";
			break;
		}
		return results;
	}
}
