/*
 * Drives a card read on the device through the AbstractModule command calls. Each of the three
 * openCardReader overloads builds a CardReadRequest and clears resultModules. It then hands the
 * request to executeAsync with a converter that turns the device response into an
 * OpenCardReaderEvent for the listener. The converter also stores the reported card modes in
 * resultModules, which getResultModules returns afterwards. The request last sent is kept in
 * activeRequest so cancelCardRead can cancel it, while closeCardReader sends a separate
 * CardReaderSetup command and waits for it.
 */
package com.newland.me.cardreader;

import com.newland.me.cardread.CardReadRequest;
import com.newland.me.cardread.CardReaderSetup;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceService;
import com.newland.mtypex.EventSupport;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

public class CardReaderModule extends AbstractModule implements CardReader {
    private DeviceLogger LOG = DeviceLoggerFactory.getLogger(CardReaderModule.class);

    /**
     * The request last handed to executeAsync; cancelCardRead sets it back to null.
     */
    private CardReadRequest activeRequest = null;
    /**
     * Card modes from the last read that got a response; null from the start of each open until
     * the converter sees a non-null response.
     */
    private ModuleType[] resultModules = null;

    public CardReaderModule(DeviceService deviceService) {
        super(deviceService);
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_CARDREADER;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType[] getSupportCardReaderModule() {
        // Only the swiper is listed; a new array is built on every call, so a caller may change
        // the one it gets.
        return new ModuleType[]{ModuleType.COMMON_SWIPER};
    }

    @Override
    public void openCardReader(ModuleType[] cardReaderModules, long timeout, TimeUnit timeUnit, String promptMessage,
                               final DeviceEventListener<OpenCardReaderEvent> listener) {

        // TimeUnit.toSeconds truncates, so 1500 ms becomes 1 second and anything under a second
        // becomes 0; the cast to int then narrows the long.
        int timeoutInSec = (int) timeUnit.toSeconds(timeout);
        LOG.debug("start card reader,timeout:" + timeoutInSec);

        // The request carries the caller's timeout without padding.
        CardReadRequest req = new CardReadRequest(cardReaderModules, timeoutInSec, promptMessage);

        // The host-side wait is 30 seconds longer than the device timeout: for 60 seconds the
        // device is told 60 while executeAsync waits 90, so the device's own timeout reply can
        // arrive before the host stops waiting.
        timeoutInSec += 30;

        // Cleared before sending, so getResultModules never shows the previous read while this one
        // is pending.
        resultModules = null;
        executeAsync(req, timeoutInSec, TimeUnit.SECONDS, listener,
                new EventSupport.EventConverter() {

                    @Override
                    public DeviceEvent convert(Response response) {
                        return toEvent(response);
                    }

                    // Three outcomes: a null resolved response gives an event with no modes; a
                    // response gives an event with its card modes, which are also saved in
                    // resultModules; any exception from resolving or casting becomes an event
                    // carrying it, so failures reach the listener instead of being thrown.
                    public OpenCardReaderEvent toEvent(Response response) {
                        OpenCardReaderEvent event = null;
                        try {
                            CardReadRequest.CardReadResponse resp =
                                    (CardReadRequest.CardReadResponse) CardReaderModule.this.resolveResponse(response);
                            if (resp == null) {
                                event = new OpenCardReaderEvent();
                            } else {
                                resultModules = resp.getCardModes();
                                event = new OpenCardReaderEvent(resultModules);
                            }
                        } catch (Exception e) {
                            event = new OpenCardReaderEvent(e);
                        }
                        return event;
                    }
                });

        // Set after executeAsync returns; cancelCardRead cancels whatever request is stored at
        // that moment.
        this.activeRequest = req;

    }


    @Override
    public void closeCardReader() {
        // Leaves activeRequest and resultModules as they are.
        execute(new CardReaderSetup());
    }


    @Override
    public void cancelCardRead() {
        if (this.activeRequest != null) {
            // The field is cleared before cancel runs, so a second call finds null and does
            // nothing.
            CardReadRequest req = activeRequest;
            activeRequest = null;
            req.cancel();
        }
    }


    public ModuleType[] getResultModules() {
        // Null until a read returns a response, and null again after each new open.
        return resultModules;
    }

    @Override
    public void openCardReader(ModuleType[] cardReaderModules, long timeout, TimeUnit timeUnit, String promptMessage,
                               final DeviceEventListener<OpenCardReaderEvent> listener, int nfcArcType) {
        // Same flow as the first overload; the only difference is that nfcArcType is added to the
        // request.
        int timeoutInSec = (int) timeUnit.toSeconds(timeout);
        LOG.debug("start card reader,timeout:" + timeoutInSec);

        CardReadRequest req = new CardReadRequest(cardReaderModules, timeoutInSec, promptMessage, nfcArcType);

        // Same 30-second padding of the host-side wait as in the first overload.
        timeoutInSec += 30;

        resultModules = null;
        executeAsync(req, timeoutInSec, TimeUnit.SECONDS, listener,
                new EventSupport.EventConverter() {

                    @Override
                    public DeviceEvent convert(Response response) {
                        return toEvent(response);
                    }

                    public OpenCardReaderEvent toEvent(Response response) {
                        OpenCardReaderEvent event = null;
                        try {
                            CardReadRequest.CardReadResponse resp =
                                    (CardReadRequest.CardReadResponse) CardReaderModule.this.resolveResponse(response);
                            if (resp == null) {
                                event = new OpenCardReaderEvent();
                            } else {
                                resultModules = resp.getCardModes();
                                event = new OpenCardReaderEvent(resultModules);
                            }
                        } catch (Exception e) {
                            event = new OpenCardReaderEvent(e);
                        }
                        return event;
                    }
                });

        this.activeRequest = req;
    }

    /**
     * Same flow as the first openCardReader, except that checkSecondTrack is also passed into the
     * request.
     */
    @Override
    public void openCardReader(ModuleType[] cardReaderModules, long timeout, TimeUnit timeUnit, String promptMessage, DeviceEventListener<OpenCardReaderEvent> listener, boolean checkSecondTrack) {
        int timeoutInSec = (int) timeUnit.toSeconds(timeout);
        LOG.debug("start card reader,timeout:" + timeoutInSec);

        // checkSecondTrack is the second constructor argument, placed before the timeout.
        CardReadRequest req = new CardReadRequest(cardReaderModules, checkSecondTrack, timeoutInSec, promptMessage);

        timeoutInSec += 30;

        resultModules = null;
        executeAsync(req, timeoutInSec, TimeUnit.SECONDS, listener,
                new EventSupport.EventConverter() {

                    @Override
                    public DeviceEvent convert(Response response) {
                        return toEvent(response);
                    }

                    public OpenCardReaderEvent toEvent(Response response) {
                        OpenCardReaderEvent event = null;
                        try {
                            CardReadRequest.CardReadResponse resp =
                                    (CardReadRequest.CardReadResponse) CardReaderModule.this.resolveResponse(response);
                            if (resp == null) {
                                event = new OpenCardReaderEvent();
                            } else {
                                resultModules = resp.getCardModes();
                                event = new OpenCardReaderEvent(resultModules);
                            }
                        } catch (Exception e) {
                            event = new OpenCardReaderEvent(e);
                        }
                        return event;
                    }
                });

        this.activeRequest = req;
    }
}
