/*
 * Carries one stage of an application or firmware update together with its data block. The stage
 * is sent as the ordinal of UpdateAppState in one byte, and the data follows as a variable-length
 * field. The response returns a stage, a result code and optional result bytes, and the stage and
 * code are mapped back to enums by position.
 */
package com.newland.me.command.manage;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 应用或固件升级：一个阶段（开始、升级中、结束）及其数据段。
 * <p>
 * The stage and the result code go as the position of the constant in its enum.
 */
@CommandEntity(code = {0x1E, 0x05}, responseClass = UpdateAppOrFirmwareCommand.Response.class)
public class UpdateAppOrFirmwareCommand extends AbstractRequest {
    @CommandField(name = "升级阶段", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
    private int state;
    // The caller sends the image in 1024-byte sections.
    @CommandField(name = "升级数据", index = 1, maxLen = 2048, serializer = ByteArrayFieldParser.class)
    private byte[] data;

    public UpdateAppOrFirmwareCommand(UpdateAppState state, byte[] data) {
        // Using ordinal() ties the wire byte to the declaration order of UpdateAppState, so
        // reordering or inserting constants changes what the device receives.
        this.state = state.ordinal();
        // The array is kept by reference and sent unchanged. A null array goes out as an empty
        // field through ByteArrayFieldParser.
        this.data = data;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
        @CommandField(name = "升级阶段", index = 0, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int resultState;
        @CommandField(name = "升级结果", index = 1, fixLen = 1, maxLen = 1, serializer = IntFieldParser.class)
        private int resultCode;
        // The hash of the image, given with the END stage.
        @CommandField(name = "结果数据", index = 2, maxLen = 64, serializer = ByteArrayFieldParser.class)
        private byte[] resultData;

        public UpdateAppState getResultState() {
            // This reverses the request's ordinal: a reply byte of 1 yields
            // UpdateAppState.values()[1]. A byte past the last constant throws
            // ArrayIndexOutOfBoundsException.
            return UpdateAppState.values()[resultState];
        }

        public UpdateAppRespCode getResultCode() {
            // The same positional mapping is applied over UpdateAppRespCode, so that enum's
            // constant order must match the device's result numbering.
            return UpdateAppRespCode.values()[resultCode];
        }

        public byte[] getResultData() {
            // Returns the array the parser produced, not a copy.
            return resultData;
        }
    }
}
