/*
 * Writes an industry ID at a given index. The ID string is turned into bytes with the platform
 * default charset when buildRequest runs. Success reaches the listener as onSaveIndustryIdSucc,
 * and the reply body is unused.
 */
package com.landicorp.umsicc.driver.action.industry;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class SaveIndustryIdAction extends InstructionAction{

	private int industryIndex;
	private String industryId;

	public SaveIndustryIdAction(CommunicationManager transport,BaseListener listener, int industryIndex, String industryId) {
		super(transport, listener);
		logTag = "SaveIndustryIdAction";
		this.industryId = industryId;
		this.industryIndex = industryIndex;
	}

	protected Instruction buildRequest() {
		// industryId must be non-null here, since getBytes is called on it.
		return InstructionFactory.getInstance().saveIndustryId(industryIndex,industryId.getBytes());
	}

	public void handleData(byte[] data){
		logDebug("SaveIndustryId success");
	}
	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		listener.onSaveIndustryIdSucc();
	}

}
