/*
 * Reads terminal information and hands it to the EMV L1 listener as a TermInfo. handleData accepts
 * only an 87-byte reply, laid out as fixed-width text fields followed by one-byte fields. Any
 * other length leaves termInfo unchanged, so on a fresh action the listener receives null.
 */
package com.landicorp.umsicc.driver.action;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.TermInfo;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class GetTermInfoAction extends InstructionAction {
    private static final String TAG = "GetTermInfoAction";
    private TermInfo termInfo;

    public GetTermInfoAction(CommunicationManager communicationManager, BaseListener listener) {
        super(communicationManager, listener);

    }

    @Override
    protected Instruction buildRequest() {
        return InstructionFactory.getInstance().buildGetTermInfo();
    }

    @Override
    public void handleData(byte[] data) {
        String str;

        // Layout: 32 bytes at 0, 14 at 32, 32 at 46, the battery byte at 78, then eight flag bytes
        // at 79 to 86, since 32+14+32+1+8 = 87. Requiring exactly 87 keeps every fixed offset
        // inside the array.
        if ((data != null) && (data.length == 87)) {
            termInfo = new TermInfo();

            // Text fields are decoded with the platform default charset and nothing is trimmed, so
            // padding bytes stay in the strings.
            str = new String(data, 0, 32);
            termInfo.setBootLoaderVersion(str);

            str = new String(data, 32, 14);
            termInfo.setFirmwareVersion(str);

            str = new String(data, 46, 32);
            termInfo.setHardwareVersion(str);

            str = new String(data, 78, 1);
            // The battery level is passed on as the single character sent, not converted to a
            // number.
            termInfo.setBatteryLevel(str);

            str = new String(data, 79, 1);
            // A flag becomes the string "true" only when its byte is the character '1' (0x31); a
            // raw byte 1 or any other value gives "false".
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsCharging(str);

            str = new String(data, 80, 1);
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsUsbConnected(str);

            str = new String(data, 81, 1);
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsSupportedTrack1(str);

            str = new String(data, 82, 1);
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsSupportedTrack2(str);

            str = new String(data, 83, 1);
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsSupportedTrack3(str);

            str = new String(data, 84, 1);
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsOldDevice(str);

            str = new String(data, 85, 1);
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsSupportedPINPad(str);

            str = new String(data, 86, 1);
            str = str.equals("1") ? "true" : "false";
            termInfo.setIsSupportedBluetooth(str);

        } else {
            Log.e(TAG, "wrong deviceinfo: " + ByteUtils.toString(data));
            Log.e(TAG, "data.length: " + data.length);
        }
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
    protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
        // Passes whatever handleData left in termInfo; a reply of the wrong length does not reset
        // it.
        listener.onGetTerminalInfo(termInfo);
    }
}
