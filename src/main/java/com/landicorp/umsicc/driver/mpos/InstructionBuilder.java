package com.landicorp.umsicc.driver.mpos;

import java.io.ByteArrayOutputStream;

/**
 * Builds a request frame: LEN(2, big-endian, bytes after LEN) + header + command + subcommand +
 * parameter + [Lc + data] + tail. Lc is left out when there is no data, is one byte for 1 to 255
 * bytes of data and 00 followed by two big-endian bytes above that. The length prefix is the same
 * one the device puts before its replies.
 */
public class InstructionBuilder {
    private byte header;
    private byte command;
    private byte subCommand;
    private byte parameter;
    private byte[] data;
    private byte tail;

    public void setHeader(byte header) {
        this.header = header;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void setSubCommand(byte subCommand) {
        this.subCommand = subCommand;
    }

    public void setParameter(byte parameter) {
        this.parameter = parameter;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setTail(byte tail) {
        this.tail = tail;
    }

    public Instruction build() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(header);
        body.write(command);
        body.write(subCommand);
        body.write(parameter);
        if (data != null && data.length > 0) {
            if (data.length > 255) {
                body.write(0);
                body.write(data.length >> 8);
            }
            body.write(data.length);
            body.write(data, 0, data.length);
        }
        body.write(tail);
        byte[] frame = new byte[body.size() + 2];
        frame[0] = (byte) (body.size() >> 8);
        frame[1] = (byte) body.size();
        System.arraycopy(body.toByteArray(), 0, frame, 2, body.size());
        return new Instruction(frame);
    }
}
