/*
 * Request that sends an already serialized parameter block as one field of up to 1024 bytes.
 * MESeriesDevice passes the result of TLVPackage.pack(). The paired response declares no fields.
 */
package com.newland.me.device;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

@CommandEntity(code = {0x1D,0x06},responseClass = SetDeviceParamsRequest.SetDeviceParamsResponse.class)
public class SetDeviceParamsRequest extends AbstractRequest {

    @CommandField(name = "参数数据",index = 0,maxLen = 1024,serializer = ByteArrayFieldParser.class)
    private byte[] Params;

    public SetDeviceParamsRequest(byte[] params) {
        // The array is stored without a copy, so changes the caller makes to it before sending
        // alter what is sent.
        Params = params;
    }

    @ResponseEntity
    public static class SetDeviceParamsResponse extends AbstractResponse{

    }
}
