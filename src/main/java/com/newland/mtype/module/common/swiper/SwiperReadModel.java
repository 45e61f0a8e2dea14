package com.newland.mtype.module.common.swiper;

/**
 * 要读取的磁道
 */
public enum SwiperReadModel {
	READ_FIRST_TRACK,
	READ_SECOND_TRACK,
	READ_THIRD_TRACK
}
