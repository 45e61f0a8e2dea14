/*
 * Powers down the IC card: buildRequest asks the shared InstructionFactory for the power-down
 * instruction, and handleResponse judges the device reply by its status word, not its body. Two
 * status values count as success and reach the listener's onPowerDownIcCardSucc. Every other value
 * goes to the inherited error handling along with the reply data.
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
import com.landicorp.umsicc.driver.mpos.DeviceResponse;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class PowerDownIcCardAction extends InstructionAction{
	private static final String TAG = "PowerDownIcCardAction";

	public PowerDownIcCardAction(CommunicationManager transport, BaseListener listener) {
		super(transport, listener);

	}

	/**
	 * Left empty because the handleResponse override here never calls it, so the reply body is not
	 * read.
	 */
	@Override
	public void handleData(byte[] data) {
	}

	@Override
	public void handleResponse(DeviceResponse response) {
		// SW1 and SW2 are joined into one int, so each success code can be checked in a single
		// comparison.
		int errorCode =  (ByteUtils.toInt(response.getSw1(),response.getSw2()));
		if((errorCode == 0x9000)||(errorCode== 0x8E53)){
			Log.d(TAG,"Power down ic card success");
			 // The listener is cast to EmvL1CmdListener, so a listener of another type throws
			 // ClassCastException here.
			 onEmvL1CmdResult((EmvL1CmdListener) listener);
		}else {
			 handleErrorCodeWithData(errorCode,response.getData());
		}
		// This runs after both branches, so it is reached whether the status was a success or an
		// error.
		transport.send();
	}
	@Override
	protected Instruction buildRequest() {
		return InstructionFactory.getInstance().powerDownIcCard();
	}

	@Override
	protected void onCommunicationResult(CommunicationListener listener) {

	}

	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		listener.onPowerDownIcCardSucc();
	}

	@Override
	protected void onPbocTradeResult(PbocTradeListener listener) {
		
	}

	@Override
	protected void onPbocParamSetResult(PbocParamSetListener listener) {
		
	}
}
