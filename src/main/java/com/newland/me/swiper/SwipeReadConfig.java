/*
 * Builds the request that sets up a card swipe read. The constructor folds the chosen tracks into
 * a one-byte bitmask and keeps the 10-byte account-number mask. The two annotated fields are then
 * serialized by index under the command code in the CommandEntity annotation. The annotation also
 * names SwipeResult as the class the reply is decoded into, field by field, through the listed
 * parsers.
 */
package com.newland.me.swiper;

import com.newland.me.command.parser.BinaryFieldParser;
import com.newland.me.command.parser.ByteFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.me.command.parser.SwipRespCodeFieldParser;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 刷卡读取配置
 * 
 * 刷卡读取配置
 * 
 */
@CommandEntity(code = { -47, 0x22 }, responseClass = SwipeReadConfig.SwipeResult.class)
public class SwipeReadConfig extends AbstractRequest {

	// The reply fields are read in index order. The fixed-length fields take 1 + 1 + 8 + 8 + 10 +
	// 2 + 1 + 1 + 1 = 33 bytes before the two encrypted track blocks, which have no fixLen and
	// allow up to 120 bytes each.
	@ResponseEntity
	public static class SwipeResult extends AbstractResponse {
		/**
		 * 刷卡响应状态
		 */
		@CommandField(name = "刷卡响应状态", index = 0, fixLen = 1, maxLen = 1, serializer = SwipRespCodeFieldParser.class)
		private SwipRespCode resultCode;

		/**
		 * 磁道信息指示位
		 */
		@CommandField(name = "磁道信息指示位", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
		private int trackInfoIndex;

		/**
		 * KSN
		 */
		@CommandField(name = "KSN", index = 2, fixLen = 8, maxLen = 8, serializer = BinaryFieldParser.class)
		private byte[] ksn;

		/**
		 * 随机数
		 */
		@CommandField(name = "随机数", index = 3, fixLen = 8, maxLen = 8, serializer = BinaryFieldParser.class)
		private byte[] random;

		/**
		 * 主账号
		 */
		@CommandField(name = "主账号", index = 4, fixLen = 10, maxLen = 10, serializer = StringFieldParser.class)
		private String pan;

		/**
		 * 日期
		 * <p>
		 * YYMM
		 */
		@CommandField(name = "日期(YYMM)", index = 5, fixLen = 2, maxLen = 2, serializer = StringFieldParser.class)
		private String date;

		/**
		 * 一磁长度
		 */
		@CommandField(name = "一磁长度", index = 6, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
		private int fistTrackLen;

		/**
		 * 二磁长度
		 */
		@CommandField(name = "二磁长度", index = 7, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
		private int secondTrackLen;

		/**
		 * 三磁长度
		 */
		@CommandField(name = "三磁长度", index = 8, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
		private int thirdTrackLen;

		/**
		 * 二三磁加密数据
		 */
		@CommandField(name = "二三磁道加密数据", index = 9, maxLen = 120, serializer = BinaryFieldParser.class)
		private byte[] secondThirdTrackData;

		/**
		 * 一磁加密数据
		 */
		@CommandField(name = "一磁道加密数据", index = 10, maxLen = 120, serializer = BinaryFieldParser.class)
		private byte[] firstTrackData;

		/**
		 * 获取resultCode
		 * 
		 * 获取resultCode
		 * 
		 * @return resultCode resultCode
		 */
		public SwipRespCode getResultCode() {
			// The getters return the decoded fields as they are, so the byte arrays handed out are
			// the same instances the response holds.
			return resultCode;
		}

		/**
		 * 获取trackInfoIndex
		 * 
		 * 获取trackInfoIndex
		 * 
		 * @return trackInfoIndex trackInfoIndex
		 */
		public int getTrackInfoIndex() {
			return trackInfoIndex;
		}

		/**
		 * 获取ksn
		 * 
		 * 获取ksn
		 * 
		 * @return ksn ksn
		 */
		public byte[] getKsn() {
			return ksn;
		}

		/**
		 * 获取random
		 * 
		 * 获取random
		 * 
		 * @return random random
		 */
		public byte[] getRandom() {
			return random;
		}

		/**
		 * 获取pan
		 * 
		 * 获取pan
		 * 
		 * @return pan pan
		 */
		public String getPan() {
			return pan;
		}

		/**
		 * 获取date
		 * 
		 * 获取date
		 * 
		 * @return date date
		 */
		public String getDate() {
			return date;
		}

		/**
		 * 获取fistTrackLen
		 * 
		 * 获取fistTrackLen
		 * 
		 * @return fistTrackLen fistTrackLen
		 */
		public int getFistTrackLen() {
			return fistTrackLen;
		}

		/**
		 * 获取secondTrackLen
		 * 
		 * 获取secondTrackLen
		 * 
		 * @return secondTrackLen secondTrackLen
		 */
		public int getSecondTrackLen() {
			return secondTrackLen;
		}

		/**
		 * 获取thirdTrackLen
		 * 
		 * 获取thirdTrackLen
		 * 
		 * @return thirdTrackLen thirdTrackLen
		 */
		public int getThirdTrackLen() {
			return thirdTrackLen;
		}

		/**
		 * 获取secondThirdTrackData
		 * 
		 * 获取secondThirdTrackData
		 * 
		 * @return secondThirdTrackData secondThirdTrackData
		 */
		public byte[] getSecondThirdTrackData() {
			return secondThirdTrackData;
		}

		/**
		 * 获取firstTrackData
		 * 
		 * 获取firstTrackData
		 * 
		 * @return firstTrackData firstTrackData
		 */
		public byte[] getFirstTrackData() {
			return firstTrackData;
		}
	}

	// Each track flag is a distinct power of two, so OR-ing them into readType sets independent
	// bits. For example, the first and third tracks give 1 | 4 = 5.
	private static final int READ_FIRST_TRACK = 1;
	private static final int READ_SECOND_TRACK = 2;
	private static final int READ_THIRD_TRACK = 4;

	// readType starts at 0 and only gains bits in the constructor. An empty model array therefore
	// sends a read mode of 0.
	@CommandField(name = "磁道信息读取模式", index = 0, fixLen = 1, maxLen = 1, serializer = ByteFieldParser.class)
	private byte readType = 0;

	// Declared as exactly 10 bytes on the wire. The constructor assigns whatever array it is
	// given.
	@CommandField(name = "主帐号屏蔽掩码", index = 1, fixLen = 10, maxLen = 10, serializer = BinaryFieldParser.class)
	private byte[] panShieldCode;

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 * @param swiperReadModels 要读取的磁道
	 * @param panShieldCode 主帐号屏蔽掩码
	 */
	public SwipeReadConfig(SwiperReadModel[] swiperReadModels,
			byte[] panShieldCode) {
		super();
		// A null array throws NullPointerException from the enhanced for loop. Repeated models are
		// harmless, because OR-ing the same bit again changes nothing. For example,
		// {READ_SECOND_TRACK, READ_SECOND_TRACK, READ_THIRD_TRACK} gives 2 | 4 = 6.
		for (SwiperReadModel model : swiperReadModels) {
			if (model == SwiperReadModel.READ_FIRST_TRACK) {
				readType |= READ_FIRST_TRACK;
			} else if (model == SwiperReadModel.READ_SECOND_TRACK) {
				readType |= READ_SECOND_TRACK;
			} else if (model == SwiperReadModel.READ_THIRD_TRACK) {
				readType |= READ_THIRD_TRACK;
			} else {
				// Any value other than the three track models, including a null element (every ==
				// test fails), stops construction here. Bits already set for earlier elements do
				// not matter.
				throw new IllegalArgumentException("not supported operation!");
			}
		}
		// The reference is stored directly, so changes the caller makes to the array later will
		// appear in the serialized request.
		this.panShieldCode = panShieldCode;
	}

}
