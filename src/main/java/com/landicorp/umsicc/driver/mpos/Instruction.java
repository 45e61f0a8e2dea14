package com.landicorp.umsicc.driver.mpos;

import java.util.ArrayList;
import java.util.List;

/**
 * One complete request frame as built by InstructionBuilder, ready for
 * CommManager.exchangeData.
 */
public class Instruction {
    private final byte[] data;

    Instruction(byte[] data) {
        this.data = data;
    }

    /**
     * The frame as a list of Byte, the form the transport managers take.
     */
    public List<Byte> getInstructionData() {
        List<Byte> list = new ArrayList<Byte>(data.length);
        for (byte b : data) {
            list.add(b);
        }
        return list;
    }
}
