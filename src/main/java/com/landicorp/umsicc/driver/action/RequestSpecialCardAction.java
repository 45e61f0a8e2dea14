/*
 * Polls the reader for a card and reports either an inserted IC card or the track data of a swiped
 * magnetic card. send builds a poll instruction from the timeout, the two function-enable flags
 * and the requested card type. handleData turns the reply into a card type and up to three track
 * strings, and onRequestSpecialCardResult dispatches on them.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.ReaderEmvL1.RequestCardType;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener.RequestSpecialCardListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.TlvTags;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.Hashtable;

public class RequestSpecialCardAction extends InstructionAction {
    private static final String LOG_TAG = "RequestSpecialCardAction";
    private int timeout;
    private int terminalFunctionEnable;
    private int cardAppFunctionEnable;
    /**
     * Holds the requested type until a reply sets the detected one; the callback switches on
     * whatever value the field holds at that point.
     */
    private RequestCardType cardType;

    private String track1;
    private String track2;
    private String track3;

    public RequestSpecialCardAction(CommunicationManager transport, RequestSpecialCardListener resultListener,
                                    int timeout, int terminalFunctionEnable, int cardAppFunctionEnable,
                                    RequestCardType cardType) {
        super(transport, resultListener);
        this.timeout = timeout;
        this.terminalFunctionEnable = terminalFunctionEnable;
        this.cardAppFunctionEnable = cardAppFunctionEnable;
        this.cardType = cardType;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(LOG_TAG, "create instruction");
        // The factory takes cardAppFunctionEnable before terminalFunctionEnable, the reverse of
        // the constructor's parameter order.
        return InstructionFactory.getInstance().buildPollCard(timeout, cardAppFunctionEnable,
                terminalFunctionEnable, cardType);
    }

    @Override
    public void send() {
        Instruction instruction = buildRequest();
        Log.d(LOG_TAG, "sendInstruction");
        // The transport waits 30 * 1000 beyond the poll timeout, so a timeout of 60000 gives
        // 90000.
        transport.sendInstruction(instruction, timeout + 30 * 1000);
    }

    @Override
    public void handleData(byte[] data) {
        Hashtable<String, TlvItem> tlvItems;
        tlvItems = TlvEncoder.parse(data);
        TlvItem ffItem = tlvItems.get(TlvTags.TAG_FF4E);

        // A first byte other than 0x00 or 0xFF leaves cardType as it was requested.
        if (ffItem.getValue()[0] == 0x00) {// IC_CARD
            cardType = RequestCardType.IC_CARD;
        } else if (ffItem.getValue()[0] == (byte) 0xFF) {// MAGNETIC_CARD
            cardType = RequestCardType.MAGNETIC_CARD;
            TlvItem ff23 = tlvItems.get(TlvTags.TAG_FF23);
            TlvItem ff24 = tlvItems.get(TlvTags.TAG_FF24);
            TlvItem ff25 = tlvItems.get(TlvTags.TAG_FF25);
            // A missing track tag leaves that track null, and the null is passed on to
            // onReturnMagCardData.
            if (ff23 != null)
                track1 = new String(ff23.getValue());
            if (ff24 != null)
                track2 = new String(ff24.getValue());
            if (ff25 != null)
                track3 = new String(ff25.getValue());
        }
    }

    @Override
    protected void onRequestSpecialCardResult(RequestSpecialCardListener listener) {
        Log.d(LOG_TAG, "resultCallback mCardType=" + cardType);
        // Any type other than magnetic or IC, such as a requested type that the reply did not
        // override, ends in onError with code 0.
        switch (cardType) {
            case MAGNETIC_CARD:
                listener.onReturnMagCardData(track1, track2, track3);
                break;
            case IC_CARD:
                listener.onIcCardIn();
                break;
            default:
                listener.onError(0, "错误的卡片类型");
                break;
        }
    }
}
