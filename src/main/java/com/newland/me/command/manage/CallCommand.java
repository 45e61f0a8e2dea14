/*
 * Sends a device control call made of four integers: key, control type, operation state and
 * control parameter. Each one is encoded by IntFieldParser as a fixed two-byte field, in index
 * order. The response class declares no fields, so a caller gets nothing back beyond what
 * AbstractResponse carries.
 */
package com.newland.me.command.manage;

import com.newland.me.command.parser.IntFieldParser;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 设备控制调用：按键、控制类型、操作状态与控制参数，各两字节。
 */
@CommandEntity(code = {0x1E, 0x01}, responseClass = CallCommand.Response.class)
public class CallCommand extends AbstractRequest {
    @CommandField(name = "按键", index = 0, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int key;
    @CommandField(name = "控制类型", index = 1, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int ctlType;
    @CommandField(name = "操作状态", index = 2, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int opStates;
    @CommandField(name = "控制参数", index = 3, fixLen = 2, maxLen = 2, serializer = IntFieldParser.class)
    private int ctlParam;

    // Values are stored exactly as given, with no range check. Each one should fit the unsigned
    // two-byte field, 0 to 65535, for the wire form to keep it whole.
    public CallCommand(int key, int ctlType, int opStates, int ctlParam) {
        this.key = key;
        this.ctlType = ctlType;
        this.opStates = opStates;
        this.ctlParam = ctlParam;
    }

    @ResponseEntity
    public static class Response extends AbstractResponse {
    }
}
