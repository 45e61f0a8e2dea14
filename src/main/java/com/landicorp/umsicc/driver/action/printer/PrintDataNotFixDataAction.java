/*
 * Sends print data with the print flag always false, plus the caller's page number and list. The
 * reply body is unused. Success goes to a PrintDataNotFixDataListener through
 * onPrintDataNotFixDataResult rather than to an EmvL1CmdListener.
 */
package com.landicorp.umsicc.driver.action.printer;

import com.chinaums.umsicc.api.listener.EmvL1CmdListener.PrintDataNotFixDataListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

import java.util.List;

public class PrintDataNotFixDataAction extends InstructionAction{

	private int pageNum;
	private List printData;

	public PrintDataNotFixDataAction(CommunicationManager transport,PrintDataNotFixDataListener listener,int pageNum,List printData) {
		super(transport, listener);
		this.pageNum = pageNum;
		this.printData = printData;
	}

	protected Instruction buildRequest() {
		// The flag is fixed at false; only pageNum and printData come from the caller.
		return InstructionFactory.getInstance().printData(false,pageNum,printData);
	}

	public void handleData(byte[] data){
		
	}

	@Override
	protected void onPrintDataNotFixDataResult(PrintDataNotFixDataListener listener) {
		logDebug("onPrintSucc");
		listener.onPrintSucc();
	}
}
