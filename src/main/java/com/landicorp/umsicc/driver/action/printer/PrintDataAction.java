/*
 * Prints a list of data through the device. The flag, page number and list given to the
 * constructor go unchanged into the factory's printData instruction.
 */
package com.landicorp.umsicc.driver.action.printer;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

import java.util.List;

/**
 * Sends print data with the caller's flag and pageNum; the reply body is not used.
 */
public class PrintDataAction extends InstructionAction{

	private static final String TAG = "PrintDataAction";
	private boolean printFlag;
	private int pageNum;
	/**
	 * This is a raw List, so the element type is not checked here. The list is kept by reference,
	 * so changes the caller makes before buildRequest show up in the request.
	 */
	private List printData;

	public PrintDataAction(CommunicationManager transport,BaseListener listener,boolean printFlag,int pageNum,List printData) {
		super(transport, listener);
		this.printFlag = printFlag;
		this.pageNum = pageNum;
		this.printData = printData;
	}

	protected Instruction buildRequest() {
		return InstructionFactory.getInstance().printData(printFlag,pageNum,printData);
	}

	public void handleData(byte[] data){
		
	}
	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		listener.onPrintSucc();
	}

}
