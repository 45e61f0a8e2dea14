/*
 * Updates a flow record at a given index on the device. The index and record bytes from the
 * constructor go unchanged into the factory's updateFlowRecord instruction. Success reaches the
 * listener as onUpdateFlowRecordSucc, and the reply body is unused.
 */
package com.landicorp.umsicc.driver.flowrecord;

import android.util.Log;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class UpdateFlowRecordAction extends InstructionAction{
	
	private static final String TAG = "UpdateFlowRecordAction";
	/**
	 * The array is stored without copying, so writes to it before buildRequest runs change what is
	 * sent.
	 */
	private byte[] flowRecordData;
	private int index;

	public UpdateFlowRecordAction(CommunicationManager transport,BaseListener listener, int index, byte[] flowRecordData) {
		super(transport, listener);
		this.flowRecordData = flowRecordData;
		this.index = index;
	}

	protected Instruction buildRequest() {
		return InstructionFactory.getInstance().updateFlowRecord(index, flowRecordData);
	}

	public void handleData(byte[] data){
		
	}
	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		Log.d(TAG, "onUpdateFlowRecordSucc");
		listener.onUpdateFlowRecordSucc();
	}

}
