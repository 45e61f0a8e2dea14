/*
 * Request that asks the device for selected parameters. Each requested type is packed into 3 bytes
 * and the groups are joined into one variable-length field. The response's raw bytes are unpacked
 * into a TLVPackage for the caller.
 */
package com.newland.me.device;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@CommandEntity(code = {0x1D,0x07},responseClass = DeviceParamsRequest.DeviceParamsResponse.class)
public class DeviceParamsRequest extends AbstractRequest {

    // With 3 bytes per type, the 1024-byte limit fits at most 341 types, since 341 × 3 = 1023.
    @CommandField(name = "参数类型",index = 0,maxLen = 1024,serializer = ByteArrayFieldParser.class)
    private byte[] params;


    public DeviceParamsRequest(int[] paramsType) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for(int c : paramsType){
            // The groups are appended in the order given, so two types produce 6 bytes.
            byte[] bs = ISOUtils.packIntToBytes(c,3,true);
            // ByteArrayOutputStream does not fail on write. The catch exists only because
            // OutputStream.write(byte[]) declares IOException.
            try {
                out.write(bs);
            } catch (IOException e) {

            }
        }
        this.params = out.toByteArray();
    }


    @ResponseEntity
    public static class DeviceParamsResponse extends AbstractResponse{
        @CommandField(name = "参数数据内容",index = 0,maxLen = 1024,serializer = ByteArrayFieldParser.class)
        private byte[] paramsContent;

        public TLVPackage toTlvPackage(){
            TLVPackage tlvPackage = ISOUtils.newTlvPackage();
            // A response without content gives an empty package instead of null.
            if(paramsContent != null){
                tlvPackage.unpack(paramsContent);
            }
            return tlvPackage;
        }
    }
}
