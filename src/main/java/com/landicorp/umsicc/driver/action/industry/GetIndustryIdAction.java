/*
 * Reads the industry ID stored at a given index and reports it as a string, with "0" meaning no
 * ID. handleData turns the reply body into the string kept in industryId, and onEmvL1CmdResult
 * passes it on. A 0x8E22 error is also reported as "0" rather than going to the base error
 * handling.
 */
package com.landicorp.umsicc.driver.action.industry;

import com.chinaums.umsicc.api.listener.BaseListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.landicorp.umsicc.driver.CommunicationManager;
import com.landicorp.umsicc.driver.InstructionAction;
import com.landicorp.umsicc.driver.mpos.Instruction;
import com.landicorp.umsicc.driver.mpos.InstructionFactory;

public class GetIndustryIdAction extends InstructionAction{
	private int industryIndex;
	private static final String TAG = "0";
	private String industryId;

	public GetIndustryIdAction(CommunicationManager transport,BaseListener listener, int industryIndex) {
		super(transport, listener);
		logTag = "GetIndustryIdAction";
		this.industryIndex = industryIndex;
	}

	protected Instruction buildRequest() {
		return InstructionFactory.getInstance().getIndustryId(industryIndex);
	}

	public void handleData(byte[] data){
		logDebug("GetIndustryId success");
		// A null body, an empty body, or one made only of 0x30 bytes all give "0". For example,
		// 0x31 0x32 gives "12", decoded with the platform default charset.
		if((data==null)||(data.length==0)){
			industryId = "0";
		}else{
			boolean haveId = false;
			for(byte b:data){//判断data中有没有非'0'字符存在
				if(b!=0x30){
					haveId = true;
					break;
				}
			}
			if(haveId){//有效的id,直接复制给industryId
				industryId = new String(data);
				return;
			}else{//没有id,给0
				industryId = "0";
				return;
			}
		}
	}

	protected void handleErrorCodeWithData(int errorCode,byte[] errorData){
		if(errorCode ==0x8E22){
			// Here transport.send() runs before the listener is called with "0".
			transport.send();
			((EmvL1CmdListener) listener).onGetIndustryId("0");
		}else {
			super.handleErrorCodeWithData(errorCode,errorData);
		}
	}

	@Override
	protected void onEmvL1CmdResult(EmvL1CmdListener listener) {
		listener.onGetIndustryId(industryId);
	}
}
