package com.landicorp.robert.comm.encoder;

/**
 * 编码基类，具体编码方式由子类实现
 *
 */
public abstract class AudioEncoder
{
    /**
     * 编码
     * @param samples 输出的short数组
     * @param startSampleOffset 写入的起始位置
     * @param bytes 需要编码的数据
     * @param byteLength 需要编码的字节数
     * @return 编码后下一个写入位置
     */
    abstract public int encode(short[] samples, int startSampleOffset, byte[] bytes, int byteLength);
    
    /**
     * 获取编码后数组的大小
     * @param bytes 需要编码的数据
     * @return 编码后的sample数量
     */
    abstract public int encodedLength(byte[] bytes);

    /**
     * 写入接口协议中所需要的静默信号
     * @param samples 输出的short数组
     * @param startSampleOffset 写入的起始位置
     * @param sampleSize 静默sample数量
     * @return 写入后下一个写入位置
     */
    abstract public int writeSilence(short[] samples, int startSampleOffset, int sampleSize);
}
