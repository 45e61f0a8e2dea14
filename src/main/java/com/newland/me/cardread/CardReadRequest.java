/*
 * Builds a card-read request. The requested card modes are folded into a one-byte bitmask,
 * followed by a one-byte timeout, display text and a one-byte swipe rule. The response reports the
 * modes the reader opened as its own mask, which getCardModes turns back into ModuleType values.
 * All three constructors share the same mode and timeout checks. They differ only in how the 0x80
 * bit and swipRole are set.
 */
package com.newland.me.cardread;

import com.newland.me.command.ResetCommand;
import com.newland.me.command.parser.ByteFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.me.command.parser.StringFieldParser;
import com.newland.mtype.ModuleType;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.connection.SingleCloseable;
import com.newland.mtypex.protocol.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 读卡数据信息请求
 */

@CommandEntity(code = { (byte) 0xD1, 0x01 }, responseClass = CardReadRequest.CardReadResponse.class)
public class CardReadRequest extends SingleCloseable {
    // The bits combine by OR, so swiper plus IC card gives 0x03. The 0x80 bit is only set by the
    // constructor that takes swipCheck.
    private static final int MASK_SWIPER = 0x01;
    private static final int MASK_ICCARD = 0x02;
    private static final int MASK_NC_ICCARD = 0x04;
    private static final int MASK_SWIPER_NO_CHECK_2_TRACK = 0x80;

	// Compound OR assignment narrows to byte, so 0x80 is stored as -128 with its bit pattern
	// intact.
	@CommandField(name = "读卡模式", index = 0, fixLen = 1, maxLen = 1, serializer = ByteFieldParser.class)
	private byte modelMask = 0;

	// Sent as a single byte. The constructors reject only values above 255.
	@CommandField(name = "超时时间", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
	private int timeout;

	@CommandField(name = "全屏信息", index = 2, maxLen = 80, serializer = StringFieldParser.class)
	private String allMessage;

	@CommandField(name = "刷卡规则", index = 3, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
	private int swipRole;

	/**
	 * 刷卡规则:0
	 * 
	 * @param modes
	 *            要读取的卡模式
	 * @param timeout
	 *            读卡超时时间
	 * @param fullDisplayMessage
	 *            读卡时的全屏显示信息
	 */
	public CardReadRequest(ModuleType[] modes, int timeout, String fullDisplayMessage) {
	    // A mode given twice has no further effect, and an empty array leaves the mask at 0. Any
	    // other type throws. For example, {SWIPER, NCCARD} gives 0x01 | 0x04 = 0x05.
	    for (ModuleType mode : modes) {
	        if (mode == ModuleType.COMMON_SWIPER) {
	            modelMask |= MASK_SWIPER;
            } else if (mode == ModuleType.COMMON_ICCARD){
                modelMask |= MASK_ICCARD;
            } else if (mode == ModuleType.COMMON_NCCARD) {
	            modelMask |= MASK_NC_ICCARD;
            } else {
	            throw new IllegalArgumentException("not supported operation!");
            }
        }
		// Runs after the mode loop, so an unsupported mode is reported before a bad timeout.
		if (timeout > 255) {
			throw new IllegalArgumentException("not supported timeout!" + timeout);
		}
		this.timeout = timeout;
		this.allMessage = fullDisplayMessage;
		this.swipRole = 0;
	}



	/**
	 * @param swipCheck
	 *            是否校验二磁道信息
	 */
	public CardReadRequest(ModuleType[] modes, boolean swipCheck,int timeout, String fullDisplayMessage) {
		for (ModuleType mode : modes) {
			if (mode == ModuleType.COMMON_SWIPER) {
				modelMask |= MASK_SWIPER;
			} else if (mode == ModuleType.COMMON_ICCARD){
				modelMask |= MASK_ICCARD;
			} else if (mode == ModuleType.COMMON_NCCARD) {
				modelMask |= MASK_NC_ICCARD;
			} else {
				throw new IllegalArgumentException("not supported operation!");
			}
		}
		// For example, {SWIPER} with swipCheck false gives 0x01 | 0x80 = 0x81.
		if(!swipCheck){   // 若为false，则不校验二磁道信息
			modelMask |= MASK_SWIPER_NO_CHECK_2_TRACK;
		}
		if (timeout > 255) {
			throw new IllegalArgumentException("not supported timeout!" + timeout);
		}
		this.timeout = timeout;
		this.allMessage = fullDisplayMessage;
		this.swipRole = 0;
	}

	/**
	 * @param swipRole
	 *            刷卡规则
	 */
	public CardReadRequest(ModuleType[] modes, int timeout, String fullDisplayMessage,int swipRole) {
		for (ModuleType mode : modes) {
			if (mode == ModuleType.COMMON_SWIPER) {
				modelMask |= MASK_SWIPER;
			} else if (mode == ModuleType.COMMON_ICCARD){
				modelMask |= MASK_ICCARD;
			} else if (mode == ModuleType.COMMON_NCCARD) {
				modelMask |= MASK_NC_ICCARD;
			} else {
				throw new IllegalArgumentException("not supported operation!");
			}
		}
		if (timeout > 255) {
			throw new IllegalArgumentException("not supported timeout!" + timeout);
		}
		this.timeout = timeout;
		this.allMessage = fullDisplayMessage;
		// Unlike the other two constructors, the swipe rule is taken from the caller rather than
		// fixed at 0.
		this.swipRole = swipRole;
	}


	@Override
	public Command newDelegate() {
		// A new ResetCommand is created on every call.
		return new ResetCommand();
	}

	@ResponseEntity
	public static final class CardReadResponse extends AbstractResponse {
		@CommandField(name = "开启的读卡模式", index = 0, fixLen = 1, maxLen = 1, serializer = ByteFieldParser.class)
        private byte modelMask;

        /**
         * The result order is always swiper, IC card, then NC card, whatever the bit order. The
         * 0x80 bit is ignored, and a mask of 0 yields an empty array. For example, 0x06 gives
         * {ICCARD, NCCARD}.
         */
        public ModuleType[] getCardModes(){
            List<ModuleType> modes = new ArrayList<ModuleType>();
            if ((modelMask & MASK_SWIPER) != 0) {
                modes.add(ModuleType.COMMON_SWIPER);
            }
            if ((modelMask & MASK_ICCARD) != 0){
                modes.add(ModuleType.COMMON_ICCARD);
            }
            if ((modelMask & MASK_NC_ICCARD) != 0) {
                modes.add(ModuleType.COMMON_NCCARD);
            }
            return modes.toArray(new ModuleType[modes.size()]);
        }
	}
}
