/*
 * Powers on the IC card and reports the card's ATR. handleData decodes the reply body as TLV,
 * takes the value of the FF4F item and keeps it as a hex string in atr. onEmvL1CmdResult then
 * hands that string to the listener. The field is the only state the two methods share, so the
 * callback carries whatever handleData last stored.
 */
package com.landicorp.umsicc.driver.action.iccard;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.mpos.util.TlvEncoder;
import com.landicorp.umsicc.driver.mpos.util.TlvItem;

import java.util.Map;

public class PowerOnIcCardAction extends InstructionAction{
	private static final String TAG = "PowerOnIcCardAction";
	/**
	 * Null until handleData has run.
	 */
	private String atr;

	public PowerOnIcCardAction(CommunicationManager transport, BaseListener listener) {
		super(transport, listener);

	}

	@Override
	public void handleData(byte[] data) {
		Log.d(TAG,"Power On Ic Card success");
		Map decodeMap = TlvEncoder.decode(data);
		// The reply must hold an FF4F item; without one, returnData is null and getValue throws
		// NullPointerException.
		TlvItem returnData = (TlvItem) decodeMap.get("FF4F");
		byte[] atrBytes = returnData.getValue();
		atr = ByteUtils.byteArray2HexString(atrBytes);
	}

	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		listener.onPowerOnIcCardSucc(atr);
	}

	@Override
	protected void onCommunicationResult(CommunicationListener listener) {
	}

	@Override
	protected Instruction buildRequest() {
		return InstructionFactory.getInstance().powerOnIcCard();
	}

	@Override
	protected void onPbocTradeResult(PbocTradeListener listener) {
		
	}

	@Override
	protected void onPbocParamSetResult(PbocParamSetListener listener) {
		
	}
}
