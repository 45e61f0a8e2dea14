/*
 * Declares the card-swipe reading calls. Each takes the SwiperReadModel values to read and returns
 * ReadSwiperResult, SwipResult, SwipResult2 or ReadUmsSwiperResult, depending on the method.
 */
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;

public interface Swiper extends Module {
    
    public ReadSwiperResult readTrack(SwiperReadModel[] readModels,byte[] panShieldCode);
    
	public SwipResult2 readPlainResult(SwiperReadModel[] readModels);

	public SwipResult readPlainTrack(SwiperReadModel[] readModels);

    public ReadUmsSwiperResult readSwiperTrack(SwiperReadModel[] readModels, TrackSecurityPaddingType paddingType, int dataBlockType, byte[] workingKey, byte[] random, String encryptModel,
            byte[] extraData);

	/**
	 * readSimposResult and readEncryptResult take a WorkingKey, while readSwiperTrack takes raw
	 * key and random bytes.
	 */
	public SwipResult2 readSimposResult(SwiperReadModel[] readModels, TrackSecurityPaddingType paddingType,
			WorkingKey mkey, String changeNoOrPanorKeyOfDispersion,
			byte[] firstTrack, String serviceCode);
	
	public SwipResult2 readEncryptResult(SwiperReadModel[] readModels,
			WorkingKey mkey, String changeNoOrPanorKeyOfDispersion);
}
