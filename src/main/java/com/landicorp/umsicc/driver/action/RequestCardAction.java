/*
 * Asks the device to search for a card for up to a wait time, then decodes which kind of card was
 * found. handleData reads the FF4E card-type byte from the TLV reply. A value of 0 marks an IC
 * card; 0xFF marks a magnetic card, whose track items FF23 to FF25 are read when present.
 * onEmvL1CmdResult then reports the track data, the IC card arrival or an error. It uses the
 * cardType field, which starts as the requested type and is replaced by the detected one.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.Hashtable;

public class RequestCardAction extends InstructionAction {
    private static final String TAG = "RequestCardAction";

    /**
     * waitTime also lengthens the second argument that send() passes with the instruction.
     */
    private int waitTime;
    private int terminalFunctionEnable;
    private int cardAppFunctionEnable;
    /**
     * The constructor always overwrites this default with its supportMagCard argument.
     */
    private boolean supportMagCard = true;
    /**
     * Holds the requested type until handleData replaces it with the detected one. If the FF4E
     * value is neither 0 nor 0xFF, the requested type stays in place.
     */
    private ReaderEmvL1.RequestCardType cardType;

    /**
     * A track stays null when its TLV item is absent, and is passed to onReturnMagCardData as
     * null.
     */
    private String track1;
    private String track2;
    private String track3;

    public RequestCardAction(CommunicationManager manager, BaseListener listener, int waitTime,
                             int terminalFunctionEnable, int cardAppFunctionEnable,
                             boolean supportMagCard, ReaderEmvL1.RequestCardType cardType) {
        super(manager, listener);
        this.waitTime = waitTime;
        this.terminalFunctionEnable = terminalFunctionEnable;
        this.cardAppFunctionEnable = cardAppFunctionEnable;
        this.supportMagCard = supportMagCard;
        this.cardType = cardType;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(TAG, "create instruction");
        // The factory takes cardAppFunctionEnable before terminalFunctionEnable, which is the
        // reverse of the constructor's order.
        return InstructionFactory.getInstance().buildSearchCard(waitTime, cardAppFunctionEnable,
                terminalFunctionEnable, supportMagCard, cardType);
    }

    @Override
    public void send() {
        // Overrides the default send so that the timeout-like argument grows with the wait time.
        // The value is 0x7530 plus waitTime, that is 30000 plus waitTime; a waitTime of 60 gives
        // 30060.
        Instruction instruction = buildRequest();
        // Overrides the default send so the second argument is 0x7530 plus waitTime, i.e. 30000 +
        // waitTime; a waitTime of 2 gives 30002.
        transport.sendInstruction(instruction, 0x7530 + waitTime);
    }

    @Override
    public void handleData(byte[] data) {
        Hashtable tlvItems = TlvEncoder.decode(data);

        TlvItem cardTypeItem = (TlvItem) tlvItems.get("FF4E");

        // If the FF4E item is missing, cardTypeItem is null and this line throws
        // NullPointerException.
        if (cardTypeItem.getValue()[0] == 0) {
            cardType = ReaderEmvL1.RequestCardType.IC_CARD;
        } else if (cardTypeItem.getValue()[0] == (byte) 0xff) {
            cardType = ReaderEmvL1.RequestCardType.MAGNETIC_CARD;

            TlvItem track1Item = (TlvItem) tlvItems.get("FF23");
            TlvItem track2Item = (TlvItem) tlvItems.get("FF24");
            TlvItem track3Item = (TlvItem) tlvItems.get("FF25");
            if (track1Item != null) {
                // new String(byte[]) decodes the track bytes with the platform default charset.
                track1 = new String(track1Item.getValue());
            }
            if (track2Item != null) {
                track2 = new String(track2Item.getValue());
            }
            if (track3Item != null) {
                track3 = new String(track3Item.getValue());
            }

        }

    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // Dispatches on the type set by handleData. Any value other than MAGNETIC_CARD or IC_CARD
        // gets error code 0.
        switch (cardType) {
            case MAGNETIC_CARD:
                listener.onReturnMagCardData(track1, track2, track3);
                break;

            case IC_CARD:
                listener.onIcCardIn();
                break;

            default:
                listener.onError(0, "错误的卡片类型");
        }
    }

    /**
     * This action sends no callbacks to parameter-set, communication or trade listeners.
     */
    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {

    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {

    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {

    }

}
