package com.newland.mtypex.core;

import com.newland.mtypex.protocol.Command;

/**
 * 请求基类。指令码与域由注解声明，见{@link com.newland.mtypex.command.CommandEntity}。
 */
public abstract class AbstractRequest implements Command {
}
