package com.newland.mtype.module.common.iccard;

/**
 * IC卡卡槽
 */
public enum ICCardSlot {
	IC1,
	IC2,
	IC3,
	SAM1,
	SAM2
}
