/*
 * Declares a request with no fields under command code D1 02. Through the annotation it is paired
 * with a response that also declares no fields.
 */
package com.newland.me.cardread;

import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 *
 * 读写器设置
 */

@CommandEntity(code = {(byte) 0xD1, 0x02}, responseClass = CardReaderSetup.CardReaderSetupResponse.class)
public class CardReaderSetup extends AbstractRequest {

	@ResponseEntity
	public static class CardReaderSetupResponse extends AbstractResponse {
	}

}
