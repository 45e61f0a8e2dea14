/*
 * Adds, deletes and clears AID parameters on the reader, using the same busy check and action
 * dispatch as the other managers. Arguments are checked locally first, so malformed input is
 * reported as error 1 without any device traffic.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.landicorp.umsicc.driver.aid.AddAidParamAction;
import com.landicorp.umsicc.driver.aid.ClearAidParamAction;
import com.landicorp.umsicc.driver.aid.DelAidParamAction;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;

/**
 * aid管理类
 *
 */
public class ReaderAidManagerImpl implements ReaderAidManager {

	private static ReaderAidManagerImpl instance;
	private Context context;
	private PbocParamSetListener listener;

	private ReaderAidManagerImpl(Context context, PbocParamSetListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void addAidParam(AidParam aidParam) {
		// A request made while another action is running is refused with error 11 before its
		// arguments are examined.
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		// The parameter map must contain both "aidContent" and "aidType"; no other keys are
		// checked here.
		if (aidParam == null || aidParam.getAidParam() == null
				|| aidParam.getAidParam().get("aidContent") == null
				|| aidParam.getAidParam().get("aidType") == null) {
			listener.onError(1, "接口参数错误");
			return;
		}
		// The action is stored before send is called, so device replies are routed to it through
		// CurrentAction.
		CurrentAction.setCurrentAction(new AddAidParamAction(
				CommunicationManager.getInstance(context), listener, aidParam));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void clearAidParam() {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		CurrentAction.setCurrentAction(new ClearAidParamAction(
				CommunicationManager.getInstance(context), listener));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void delAidParam(String aidRid) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		// Null is rejected before the length check; the length must be 10–32 and pass
		// ByteUtils.isHexString.
		if (aidRid == null || aidRid.length() < 10 || aidRid.length() > 32
				|| !ByteUtils.isHexString(aidRid)) {
			listener.onError(1, "接口参数错误");
			return;
		}
		CurrentAction.setCurrentAction(new DelAidParamAction(
				CommunicationManager.getInstance(context), listener, aidRid));
		CurrentAction.getCurrentAction().send();
	}

	/**
	 * Returns the shared instance, updated with the latest context and listener.
	 */
	public static synchronized ReaderAidManagerImpl getInstance(
			Context context, PbocParamSetListener listener) {
		// ReaderEmvL2Impl calls this on every getReaderAidManager, so the listener follows the
		// latest setPbocParamSetListener.
		if (instance != null) {
			instance.context = context;
			instance.listener = listener;
			return instance;
		}
		instance = new ReaderAidManagerImpl(context, listener);
		return instance;
	}
}
