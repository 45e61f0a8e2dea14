/*
 * Request carrying four buzzer settings, each converted from an int into a fixed 2-byte field. The
 * paired response declares no fields.
 */
package com.newland.me.buzzer;

import com.newland.me.command.parser.ByteArrayFieldParser;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.command.AbstractResponse;
import com.newland.mtypex.command.CommandEntity;
import com.newland.mtypex.command.CommandField;
import com.newland.mtypex.command.ResponseEntity;
import com.newland.mtypex.core.AbstractRequest;

/**
 * 蜂鸣器设置
 */

@CommandEntity(code = {0x1D, 0x01},responseClass = BuzzerSettings.BuzzerResponse.class)
public class BuzzerSettings extends AbstractRequest {
    // Fields go out in index order, count then frequency then duration then interval, and each is
    // exactly 2 bytes.
    @CommandField(name = "蜂鸣次数",index = 0,maxLen = 2,fixLen = 2,serializer = ByteArrayFieldParser.class)
    byte[] count;
    @CommandField(name = "蜂鸣频率",index = 1,maxLen = 2,fixLen = 2,serializer = ByteArrayFieldParser.class)
    byte[] frequency;
    @CommandField(name = "每次蜂鸣时间",index = 2,maxLen = 2,fixLen = 2,serializer = ByteArrayFieldParser.class)
    byte[] beepDuration;
    @CommandField(name = "两次蜂鸣时间间隔",index = 3,maxLen = 2,fixLen = 2,serializer = ByteArrayFieldParser.class)
    byte[] beepInterval;

    public BuzzerSettings(int count, int frequency, int beepDuration, int beepInterval) {
        // Each int becomes exactly the 2 bytes that its field's fixLen expects. No range check is
        // made here.
        this.count = ISOUtils.intToBytes(count,2,true);
        this.frequency = ISOUtils.intToBytes(frequency,2,true);
        this.beepDuration = ISOUtils.intToBytes(beepDuration,2,true);
        this.beepInterval = ISOUtils.intToBytes(beepInterval,2,true);
    }

    @ResponseEntity
    public static class BuzzerResponse extends AbstractResponse{

    }
}
