/*
 * Clears the industry ID stored at a given index. The index given to the constructor is passed
 * unchanged to the factory's clearIndustryId instruction. Success reaches the listener as
 * onClearIndustryIdSucc, and nothing is read from the reply body.
 */
package com.landicorp.umsicc.driver.action.industry;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class ClearIndustryIdAction extends InstructionAction{

	private int industryIndex;

	public ClearIndustryIdAction(CommunicationManager transport,BaseListener listener, int industryIndex) {
		super(transport, listener);
		// Sets the tag that logDebug uses for this action.
		logTag = "ClearIndustryIdAction";
		this.industryIndex = industryIndex;
	}

	protected Instruction buildRequest() {
		return InstructionFactory.getInstance().clearIndustryId(industryIndex);
	}

	public void handleData(byte[] data){
		logDebug("ClearIndustryId success");
	}
	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		listener.onClearIndustryIdSucc();
	}

}
