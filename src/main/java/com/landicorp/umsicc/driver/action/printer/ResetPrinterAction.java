/*
 * Resets the printer: buildRequest logs and returns the factory's resetPrinter instruction, the
 * reply body is ignored, and success reaches the listener as onResetPrinterSucc.
 */
package com.landicorp.umsicc.driver.action.printer;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ResetPrinterAction extends InstructionAction{

	private static final String TAG = "ResetPrinterAction";

	public ResetPrinterAction(CommunicationManager transport,BaseListener listener) {
		super(transport, listener);
	}

	protected Instruction buildRequest() {
		Log.d(TAG,"create instruction");
		return InstructionFactory.getInstance().resetPrinter();
	}

	/**
	 * Left empty, so nothing in the reply body affects the result; only the success callback is
	 * delivered.
	 */
	public void handleData(byte[] data){
		
	}
	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		Log.d(TAG,"onResetPrinterSucc");
		listener.onResetPrinterSucc();
	}

}
