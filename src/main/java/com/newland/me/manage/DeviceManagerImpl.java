/*
 * Sends device control, clock, reset and application or firmware update requests to the connected
 * terminal. Each method wraps its arguments in a command object and runs it through the inherited
 * execute. Methods that return data cast the result to that command's own Response type and read
 * one field from it, so the cast must match the command that was sent.
 */
package com.newland.me.manage;

import com.newland.me.command.manage.CallCommand;
import com.newland.me.command.manage.GetDeviceDateCommand;
import com.newland.me.command.manage.ResetCommand;
import com.newland.me.command.manage.SetDeviceDateCommand;
import com.newland.me.command.manage.UpdateAppOrFirmwareCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppOrFirmwareResult;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtypex.BaseModule;
import com.newland.mtypex.DeviceConnector;

import java.util.Date;

public class DeviceManagerImpl extends BaseModule implements
		DeviceManager {

	public DeviceManagerImpl(DeviceConnector module) {
		super(module);
	}

	/**
	 * Reports a standard module of type COMMON_DEVICEMANAGER, and getExModuleType gives no
	 * extended type name.
	 */
	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_DEVICEMANAGER;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	/**
	 * 设备控制调用
	 */
	@Override
	public void call(int key, int ctlType, int opStates,
					 int ctlParam) {
		// The four integers go to the device unchanged, and any response is discarded.
		CallCommand req = new CallCommand(key,
				ctlType, opStates, ctlParam);
		execute(req);
	}

	@Override
	public Date getDeviceDate() {
		GetDeviceDateCommand cmd = new GetDeviceDateCommand();
		// The date is whatever the command's Response decodes from the device reply.
		GetDeviceDateCommand.Response response = (GetDeviceDateCommand.Response) execute(cmd);
		return response.getDate();
	}

	@Override
	public void setDeviceDate(Date date) {
		SetDeviceDateCommand cmd = new SetDeviceDateCommand(
				date);
		execute(cmd);
	}

	@Override
	public int reset() {
		ResetCommand cmd = new ResetCommand();
		// The integer is the device's own reset answer, passed back without any check here.
		ResetCommand.Response resp = (ResetCommand.Response) execute(cmd);
		return resp.getResult();
	}

	/**
	 * Nothing is sent to the device, so this call has no effect.
	 */
	@Override
	public void shutdown() {
		// 暂无处理
	}

	@Override
	public UpdateAppOrFirmwareResult UpdateAppOrFirmware(
			UpdateAppState state, byte[] sectionData) {
		// Each call sends one update state and one data section; the response's state, code and
		// data are copied into a new result object.
		UpdateAppOrFirmwareCommand cmd = new UpdateAppOrFirmwareCommand(state, sectionData);
		UpdateAppOrFirmwareCommand.Response resp = (UpdateAppOrFirmwareCommand.Response) execute(cmd);
		return new UpdateAppOrFirmwareResult(
				resp.getResultState(), resp.getResultCode(), resp.getResultData());
	}

}
