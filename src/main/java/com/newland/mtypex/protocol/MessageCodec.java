package com.newland.mtypex.protocol;

import com.newland.mtypex.protocol.reply.Reply;

/**
 * 编解码器：命令与报文之间的转换。
 */
public interface MessageCodec {

	/**
	 * @return 命令的完整报文
	 */
	byte[] encode(Command cmd);

	/**
	 * 解析应答报文体为命令声明的应答类
	 *
	 * @throws com.newland.mtype.DeviceInvokeException 设备返回非成功状态
	 */
	Response decode(Command cmd, byte[] body);

	/**
	 * 校验并解析一个完整的应答报文
	 */
	Response send(Command cmd, byte[] frame);

	/**
	 * @return 与命令指令码相同、尚未取走的主动上送消息，没有时为null
	 */
	Reply receiveReply(Command cmd);
}
