/*
 * Sends a final AID selection. When the reply comes back as an error code with data, it parses the
 * FF4B TLV value into a list of AidParam entries. Successful replies are ignored, and every
 * listener callback here is empty, so the parsed list stays in a field.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.Hashtable;

public class FinalSelectAidAction extends InstructionAction{
    private static final String TAG = "FinalSelectAidAction";
    private String aid;
    /**
     * Filled only by handleErrorCodeWithData, which replaces the list on each call instead of
     * appending to it.
     */
    private ArrayList aidParams;

    public FinalSelectAidAction(CommunicationManager communicationManager, BaseListener listener, String aid) {
        super(communicationManager, listener);
        this.aid = aid;
    }

    @Override
    protected Instruction buildRequest() {
        Log.d(TAG, "create instruction");
        return InstructionFactory.getInstance().buildFinalSelectAid(aid);
    }

    @Override
    public void handleData(byte[] data) {
    }

    @Override
    protected void onCommunicationResult(CommunicationListener listener) {
    }

    @Override
    protected void onPbocParamSetResult(PbocParamSetListener listener) {
    }

    @Override
    protected void onPbocTradeResult(PbocTradeListener listener) {
    }
    @Override
    protected void handleErrorCodeWithData(int errorCode, byte[] data) {

        // A reply without the FF4B tag leaves item null, and the getValue call below then throws.
        Hashtable<String, TlvItem> container = TlvEncoder.decode(data);
        TlvItem item = container.get("FF4B");

        aidParams = new ArrayList();
        byte[] itemBytes = item.getValue();

        // each entry: 0x1b marker, length-prefixed AID, second length-prefixed field, priority byte
        int i =0;
        // Parsing stops at the first byte that is not 0x1b, or as soon as a length runs past the
        // end. A truncated last entry is dropped and earlier entries stay. Example: bytes 1b 02 a0
        // 00 01 ff 05 give one entry with a two-byte AID, a one-byte content field and priority 5,
        // leaving i at 7.
        while(i<itemBytes.length) {
            AidParam aid = new AidParam();
            if(itemBytes[i] != 0x1b)
                break;
            i++;
            if (i >= itemBytes.length)
                break;
            // Masking with 0xFF reads the length as 0 to 255, so a byte 0x80 means 128 and not a
            // negative size.
            int aidLen = itemBytes[i] & 0xFF;
            i++;
            // Comparing the length with the bytes left means arraycopy never reads past the end of
            // a short buffer.
            if (aidLen > itemBytes.length - i)
                break;
            byte aidCon[] = new byte[aidLen];
            System.arraycopy(itemBytes, i, aidCon, 0, aidCon.length);
            aid.setAid(ByteUtils.byteArray2HexString(aidCon));
            i+=aidCon.length;
            if (i >= itemBytes.length)
                break;
            int vSerLen = itemBytes[i] & 0xFF;
            i++;
            if (vSerLen > itemBytes.length - i)
                break;
            byte vSerCon[] = new byte[vSerLen];
            System.arraycopy(itemBytes, i, vSerCon, 0, vSerCon.length);
            aid.setAidContent(ByteUtils.byteArray2HexString(vSerCon));
            i+=vSerCon.length;
            // An entry whose priority byte is missing is never added to the list.
            if (i >= itemBytes.length)
                break;
            // The priority is stored as a signed byte, so values above 127 become negative.
            aid.setAidPriority(itemBytes[i]);
            i++;
            aidParams.add(aid);
        }
    }

    @Override
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
    }
}
