/*
 * Queries the printer state and reports it as a PrinterStatus. handleData maps the first byte of
 * the reply body to one of five states and stores it in printerStatus. onEmvL1CmdResult then
 * passes that value to the listener.
 */
package com.landicorp.umsicc.driver.action.printer;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener.PrinterStatus;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

public class GetPrinterStatuAction extends InstructionAction{

	private static final String TAG = "GetPrinterStatuAction";
	/**
	 * Null until a recognised status byte arrives, and passed on as is, so the listener can
	 * receive null.
	 */
	private PrinterStatus printerStatus;

	public GetPrinterStatuAction(CommunicationManager transport,BaseListener listener) {
		super(transport, listener);
	}

	protected Instruction buildRequest() {
		Log.d(TAG,"create instruction");
		return InstructionFactory.getInstance().getPrinterStatus();
	}

	public void handleData(byte[] data){
		// A null body leaves printerStatus unchanged.
		if(data==null){
			Log.e(TAG,"Wrong printerStatu data null");
			return;
		}
		try {
			// Only the first byte is read, so 0x01 gives LACK_PAPER. An empty array throws here
			// and is caught and logged below, and bytes above 0x04 are only logged.
			switch(data[0]){
			case (byte) 0x00:printerStatus = PrinterStatus.NORMAL;break;
			case (byte) 0x01:printerStatus = PrinterStatus.LACK_PAPER;break;
			case (byte) 0x02:printerStatus = PrinterStatus.BUSY;break;
			case (byte) 0x03:printerStatus = PrinterStatus.NOT_RESPONSE;break;
			case (byte) 0x04:printerStatus = PrinterStatus.OTHER;break;
			default:Log.e(TAG,"Wrong printerStatu data:"+ByteUtils.byteArray2HexString(data));
			}
		} catch (Exception e) {
			Log.e(TAG,"Wrong printerStatu data:"+ByteUtils.byteArray2HexString(data));
			Log.e(TAG,e.getMessage());
		}
	}
	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		Log.d(TAG,"onGetPrinterStatu");
		listener.onGetPrinterStatu(printerStatus);
	}

}
