/*
 * Request with no fields of its own, sent under command code 1D 02. Its reply class declares no
 * fields, so no data is read back.
 */
package com.newland.me.command;

import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 复位：中止设备当前的操作（如读卡），设备回到待命状态。
 */
@CommandEntity(code = { 0x1D, 0x02 }, responseClass = ResetCommand.ResetResponse.class)
public class ResetCommand extends AbstractRequest {

	@ResponseEntity
	public static class ResetResponse extends AbstractResponse {
	}
}
