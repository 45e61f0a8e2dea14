/*
 * Clears, reads and writes PUK parameters on the reader. Each request first fails with error 11 if
 * an action is running, then with error 1 if its arguments fail the checks. Only after both checks
 * does it build an action on the CommunicationManager singleton and send it.
 */
package com.landicorp.umsicc.driver;

import android.content.Context;

import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.param.PukParam;
import com.landicorp.umsicc.driver.mpos.util.ByteUtils;
import com.landicorp.umsicc.driver.pukparam.ClearPukParamAction;
import com.landicorp.umsicc.driver.pukparam.GetPukParamAction;
import com.landicorp.umsicc.driver.pukparam.SetPukParamAction;

/**
 * puk管理类
 * 
 */
public class ReaderPukManagerImpl implements ReaderPukManager {

	private static ReaderPukManagerImpl instance;
	private Context context;
	private PbocParamSetListener listener;

	private ReaderPukManagerImpl(Context context, PbocParamSetListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void clearPukParam(int index) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}

		// The index must be 0, 1 or 2; for example, 3 or -1 gets error 1.
		if (index > 2 || index < 0) {
			listener.onError(1, "接口参数错误");
			return;
		}

		// This action takes the index before the manager and listener, unlike the other actions
		// here.
		CurrentAction.setCurrentAction(new ClearPukParamAction(index,
				CommunicationManager.getInstance(context), listener));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void getPukParam(String rid, byte index) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		// The RID is 5 bytes, given as 10 hex digits.
		if (rid == null || rid.length() != 10 || !ByteUtils.isHexString(rid)) {
			listener.onError(1, "接口参数错误");
			return;
		}
		CurrentAction.setCurrentAction(new GetPukParamAction(
				CommunicationManager.getInstance(context), listener, rid, index));
		CurrentAction.getCurrentAction().send();
	}

	@Override
	public void setPukParam(PukParam pukParam) {
		if (CurrentAction.getCurrentAction() != null) {
			listener.onError(11, "设备通信中...");
			return;
		}
		// Only "PukContent" is required in the map, with a capital P, unlike the lower-case AID
		// keys.
		if (pukParam == null || pukParam.getPukParam() == null
				|| pukParam.getPukParam().get("PukContent") == null) {
			listener.onError(1, "接口参数错误");
			return;
		}
		CurrentAction.setCurrentAction(new SetPukParamAction(
				CommunicationManager.getInstance(context), listener, pukParam));
		CurrentAction.getCurrentAction().send();

	}

	/**
	 * Returns the shared instance, updated with the latest context and listener.
	 */
	public static synchronized ReaderPukManagerImpl getInstance(
			Context context, PbocParamSetListener listener) {
		// ReaderEmvL2Impl calls this on every getReaderPukManager, so a listener set later
		// replaces the one held here.
		if (instance != null) {
			instance.context = context;
			instance.listener = listener;
			return instance;
		}
		instance = new ReaderPukManagerImpl(context, listener);
		return instance;
	}

}
