/*
 * Reads magnetic-stripe tracks through several request types, each sent by the inherited execute
 * and unpacked into a result object. readTrack, readSwiperTrack and readPlainTrack judge success
 * by SwipRespCode.SUCCESS, and they throw on a null reply. readPlainResult and readSimposResult
 * return a SwipResult2 of SWIP_FAILED on a null reply instead, and readSimposResult judges success
 * by SwipResultType. readEncryptResult adds no request of its own and goes through
 * readSimposResult. On failure every method keeps at most a code, with no track data.
 */
package com.newland.me.swiper2;

import com.newland.me.swiper.PlainTrackRequest;
import com.newland.me.swiper.ReadUmsTrackRequest;
import com.newland.me.swiper.SimposTrackRequest;
import com.newland.me.swiper.SwipeReadConfig;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.ReadSwiperResult;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResult2;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.ConnectionHub;

import java.util.concurrent.TimeUnit;

public class SwiperModuleImpl extends AbstractModule implements Swiper {
    /**
     * A wait in seconds used by readTrack, readPlainTrack, readPlainResult and readSimposResult;
     * readSwiperTrack uses the execute overload without one.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    public SwiperModuleImpl(ConnectionHub connectionHub) {
        super(connectionHub);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_SWIPER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ReadSwiperResult readTrack(SwiperReadModel[] readModelArray,
                                      byte[] panShieldCode) {
        // The caller's read models and PAN masking bytes go into a SwipeReadConfig request, which
        // is answered by a SwipeResult.
        SwipeReadConfig.SwipeResult reply = (SwipeReadConfig.SwipeResult) super.execute(new SwipeReadConfig(
                readModelArray, panShieldCode),
                DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        if (reply != null) {
            if (reply.getResultCode() == SwipRespCode.SUCCESS) {
                // Eleven fields are passed by position. The second and third tracks arrive as one
                // combined value that comes before the first-track data, so the argument order
                // must follow the ReadSwiperResult constructor.
                return new ReadSwiperResult(reply.getResultCode(),
                        reply.getTrackInfoIndex(), reply.getKsn(),
                        reply.getRandom(), reply.getPan(),
                        reply.getDate(), reply.getFistTrackLen(),
                        reply.getSecondTrackLen(),
                        reply.getThirdTrackLen(),
                        reply.getSecondThirdTrackData(),
                        reply.getFirstTrackData());
            } else {
                // On failure only the device code is kept, so callers can tell why the read
                // failed.
                return new ReadSwiperResult(reply.getResultCode());
            }
        } else {
            throw new NullPointerException("response is null!");
        }
    }

    @Override
    public ReadUmsSwiperResult readSwiperTrack(
            SwiperReadModel[] readModels, TrackSecurityPaddingType trackSecurityPaddingType,
            int dataBlockType, byte[] workingKey, byte[] random, String encryptModel,
            byte[] extraData) {
        // All seven arguments go into the request in the order received, with no explicit wait.
        ReadUmsTrackRequest.ReadUmsTrackReply reply = (ReadUmsTrackRequest.ReadUmsTrackReply) super.execute(new ReadUmsTrackRequest(
                readModels, trackSecurityPaddingType, dataBlockType, workingKey,
                random, encryptModel, extraData));
        if (reply != null) {
            if (reply.getResultCode() == SwipRespCode.SUCCESS) {
                // Copies eight fields, including the value from getSecondTrackValidAndSeriveCode
                // and the additional data, in the constructor's order.
                return new ReadUmsSwiperResult(reply.getResultCode(),
                        reply.getAccount(), reply.getFirstTrackData(), reply.getSecondTrackData(),
                        reply.getThirdTrackData(), reply.getSecondTrackValidAndSeriveCode(),
                        reply.getKsn(), reply.getAdditionData());
            } else {
                return new ReadUmsSwiperResult(reply.getResultCode());
            }
        } else {
            throw new NullPointerException("response is null!");
        }
    }

    /**
     * A null reply throws. On success the combined track data (sixth constructor argument) is
     * always null. On failure only the device result code is kept.
     */
    @Override
    public SwipResult readPlainTrack(SwiperReadModel[] readModelArray) {
        PlainTrackRequest.PlainTrackReply reply = (PlainTrackRequest.PlainTrackReply) super.execute(new PlainTrackRequest(
                readModelArray), DEFAULT_TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
        if (reply != null) {
            if (reply.getResultCode() == SwipRespCode.SUCCESS) {
                // The caller's own readModelArray is placed in the result next to the tracks; the
                // device code is not passed on success.
                return new SwipResult(reply.getAccount(), readModelArray, reply.getFirstTrackData(),
                        reply.getSecondTrackData(), reply.getThirdTrackData(), null);
            } else {
                return new SwipResult(reply.getResultCode());
            }
        } else {
            throw new NullPointerException("response is null!");
        }
    }

    @Override
    public SwipResult2 readPlainResult(SwiperReadModel[] readModelArray) {
        // Sends the same request as readPlainTrack but returns a SwipResult2, which adds the valid
        // date.
        PlainTrackRequest.PlainTrackReply reply = (PlainTrackRequest.PlainTrackReply) super.execute(new PlainTrackRequest(
                readModelArray), DEFAULT_TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
        if (reply != null) {
            if (reply.getResultCode() == SwipRespCode.SUCCESS) {
                // The positions for combined track data, service code, KSN and extra data are null
                // because the plain reply does not supply them.
                return new SwipResult2(reply.getAccount(), readModelArray, reply.getFirstTrackData(),
                        reply.getSecondTrackData(), reply.getThirdTrackData(), null, reply.getValidDate(),
                        null, null, null);
            } else {
                // Any failure code from the device is replaced with SWIP_FAILED, so callers cannot
                // tell a failed read from a missing reply.
                return new SwipResult2(SwipResultType.SWIP_FAILED);
            }
        } else {
            return new SwipResult2(SwipResultType.SWIP_FAILED);
        }
    }

    /**
     * Arguments are reordered for the request, which takes inputData, then context, then
     * dispersion last. A null reply maps to SWIP_FAILED. A failure keeps the result type from the
     * device.
     */
    @Override
    public SwipResult2 readSimposResult(SwiperReadModel[] readModels, TrackSecurityPaddingType trackSecurityPaddingType, WorkingKey workingKey, String dispersion, byte[] inputData, String context) {
        SimposTrackRequest request =new SimposTrackRequest(readModels,trackSecurityPaddingType
        ,workingKey,inputData,context,dispersion);
        SimposTrackRequest.SimposTrackReply reply = (SimposTrackRequest.SimposTrackReply) super.execute(request, DEFAULT_TIMEOUT_SECONDS,
                TimeUnit.SECONDS);
        if (reply != null) {
            if (reply.getResultType() == SwipResultType.SUCCESS) {
                // Unlike readPlainResult, this fills service code, KSN and extra data; only the
                // combined-track position stays null.
                return new SwipResult2(reply.getAccount(), readModels, reply.getFirstTrackData(),
                        reply.getSecondTrackData(), reply.getThirdTrackData(), null, reply.getValidDate(),
                        reply.getServiceCode(), reply.getKsn(), reply.getExtraData());
            } else {
                return new SwipResult2(reply.getResultType());
            }
        } else {
            return new SwipResult2(SwipResultType.SWIP_FAILED);
        }
    }

    /**
     * Delegates with no track padding and null inputData and context, so the outcome rules of
     * readSimposResult apply.
     */
    @Override
    public SwipResult2 readEncryptResult(SwiperReadModel[] readModels, WorkingKey workingKey, String dispersion) {
        return readSimposResult(readModels, TrackSecurityPaddingType.NONE, workingKey, dispersion, null, null);
    }


}
