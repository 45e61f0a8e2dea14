/*
 * Wraps a MessageCodec behind protected helpers so subclasses can encode commands, decode device
 * bytes, send raw frames and fetch unsolicited replies, each delegating straight to the codec
 * given at construction; each instance also gets a connection id fixed once in the constructor.
 */
package com.newland.mtypex.connection;

import com.newland.mtype.util.SimIdGenerator;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.MessageCodec;
import com.newland.mtypex.protocol.Response;
import com.newland.mtypex.protocol.reply.Reply;

/**
 * 设备连接，提供基础的连接信息端  处理字节流，消息等功能。
 * 本类的主要功能如下：<br/>
 * 1. 维护了编解码器，负责处理业务命令的序列化和响应消息反序列化。<br/>
 * 2. 提供了发送报文以及接收应答的方法，子类可根据实际需要调用。<br/>
 * 3. 针对设备是否可以在连接状态下，发送一个和当前会话无关的消息，提供了接收消息的方法 {@link #receiveReply(Command)} . <br/>
 * 4. 提供连接唯一标识功能。<br/>
 *
 */
public abstract class BaseDeviceConnection implements  DeviceConnection {
	// 连接的唯一标识ID，用于与设备层交互时标识具体的连接身份
	private final String connectionId;
	// 连接ID生成器
	private SimIdGenerator idGenerator = new SimIdGenerator(999L);
	// 计数锁，同一时刻只能生成一个唯一id
	private static final Object idLock = new Object();
	private MessageCodec codec;
	
	public BaseDeviceConnection(MessageCodec codec){
		// The id is the "DEVICE_CONN_" prefix plus the generator's result for idLock, which is a
		// static object shared by every instance.
		this.connectionId = "DEVICE_CONN_" + idGenerator.getId(idLock);
		this.codec = codec;
	}

	@Override
	public String getConnectionId() {
		return connectionId;
	}
	
	/**
	 * 通过编解码器，序列化指定命令，字节数组形式
	 */
	protected <T extends Command> byte[] serialize(T command){
		return codec.encode(command);
	}
	
	/**
	 * 通过编解码器，解析设备返回的字节流
	 * @param cmd 发送的命令
	 * @param msg 字节流数据
	 */
	protected <T extends Command> Response receiveResponse(T cmd,byte[] msg){
		// The sent command travels with the bytes so the codec decodes them for that command.
		return codec.decode(cmd,msg);
	}
	
	/**
	 * 通过编解码器处理报文，并取得响应数据
	 */
	protected <T extends Command> Response sendBytes(T cmd,byte[] msg){
		return codec.send(cmd,msg);
	}
	
	/**
	 * 接收未请求的应答
	 */
	protected <T extends Command> Reply receiveReply(T cmd){
		// No bytes are passed; the codec alone supplies the reply for this command.
		return codec.receiveReply(cmd);
	}
}
