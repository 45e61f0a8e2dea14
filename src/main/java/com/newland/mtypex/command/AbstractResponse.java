package com.newland.mtypex.command;

import com.newland.mtypex.protocol.Response;

/**
 * 应答基类。子类以{@link CommandField}标注各域，由编解码器通过无参构造创建并填充。
 */
public abstract class AbstractResponse implements Response {
}
