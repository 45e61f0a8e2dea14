/*
 * Sets the printer's font format. The BaseFontPix given to the constructor is passed unchanged to
 * the factory's setPrintFormat instruction when buildRequest runs.
 */
package com.landicorp.umsicc.driver.action.printer;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.param.print.pix.BaseFontPix;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SetPrintFormatAction extends InstructionAction{

	private static final String TAG = "SetPrintFormatAction";
	/**
	 * Kept by reference, so changes made to the object before buildRequest runs are included in
	 * the request. A null value is passed straight to the factory.
	 */
	private BaseFontPix printFormat;

	public SetPrintFormatAction(CommunicationManager transport,BaseListener listener, BaseFontPix printFormat) {
		super(transport, listener);
		this.printFormat = printFormat;
	}

	protected Instruction buildRequest() {
		Log.d(TAG,"create instruction");
		return InstructionFactory.getInstance().setPrintFormat(printFormat);
	}

	public void handleData(byte[] data){
		
	}
	/**
	 * Success is delivered through onSetPrintFormatSucc, with no data taken from the reply.
	 */
	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		Log.d(TAG,"onSetPrintFormatSucc");
		listener.onSetPrintFormatSucc();
	}

}
