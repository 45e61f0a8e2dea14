package com.newland.mtypex.protocol;

/**
 * 可发往设备的命令。命令类以{@link com.newland.mtypex.command.CommandEntity}标注指令码与应答类，
 * 以{@link com.newland.mtypex.command.CommandField}标注各域，由编解码器按域序号编码。
 */
public interface Command {
}
