/*
 * Builds the working settings for one audio link from an AudioCommParam, widening its short fields
 * to int. It hands this object to the encoder, play thread and decode thread it creates. Every
 * constructor except the copy constructor goes through applySettings, which substitutes defaults
 * for a null param and rejects frame lengths under MIN_FRAME_LENGTH. The encoder that gets built
 * depends on wave at the time createEncoder is called, so call setWave first to switch it.
 */
package com.landicorp.robert.comm.audio3;

import android.os.Handler;

import com.landicorp.robert.comm.audio2.DecodeThread;
import com.landicorp.robert.comm.audio2.PlayThread;
import com.landicorp.robert.comm.decode.Decoder;
import com.landicorp.robert.comm.decode.SquareDecode;
import com.landicorp.robert.comm.encoder.AudioEncoder;
import com.landicorp.robert.comm.encoder.PreambleSineEncoder;
import com.landicorp.robert.comm.encoder.PreambleSquareEncoder;

/**
 * Int copy of the audio link parameters plus a Handler, and the factory for the encoder, decoder
 * and threads built from them. playBufferFactor, recordBufferFactor and handler have no
 * AudioCommParam field, so applySettings never changes them.
 */
public class CommSetting 
{
	protected int wave = 1;//波形，正弦波或方波
	protected int sendBaud = 3675;/*发送波特率*/
	protected int playSampleFrequency = 44100;/*播放声音采样频率*/
	protected float sendVolume = 1.0F;//发送音量
	protected int recvBaud = 3675;/*接收波特率，不一定和发送波特率一样，因为对方机器可能和本机不同*/
	protected int recordSampleFrequency = 44100;/*录制声音采样频率*/
	/**
	 * Every constructor overwrites this initial value; applySettings with a null param stores 1500
	 * from AudioCommParam's defaults.
	 */
	protected int voltage = 3300;
	protected int playBufferFactor = 2;
	protected int recordBufferFactor = 4;
	protected int frameLength = 256;
	protected int audioSource = 1;
	protected int address = 0;//链路地址，帧格式中没有地址字节
	protected Handler handler = null;
	
	public static final int WAVE_SINE = 0;
	public static final int WAVE_SQUARE = 1;
	/**
	 * Lowest frame length applySettings accepts: 63 throws IllegalArgumentException, while 64 is
	 * copied.
	 */
	public static final int MIN_FRAME_LENGTH = 64;
	
	public int getPlaySampleFrequency() {
		return playSampleFrequency;
	}

	/**
	 * Get the sample frequency of AudioRecord.
	 * 
	 * @return
	 */
	public int getRecordSampleFrequency() {
		return recordSampleFrequency;
	}

	public int getRecordBufferFactor() {
		return recordBufferFactor;
	}
	
	public int getPlayBufferFactor()
	{
		return playBufferFactor;
	}

	public int getRecvBaud() {
		return recvBaud;
	}
	
	public int getAudioSource()
	{
		return audioSource;
	}
	
	public int getSendBaud() {
		return sendBaud;
	}
	
	public int getWave()
	{
		return wave;
	}

	public float getSendVolume() {
		return sendVolume;
	}

	public int getVoltage() {
		return voltage;
	}
	
	public int getFrameLength()
	{
		return frameLength;
	}

	public int getAddress()
	{
		return address;
	}
	
	public Handler getHandler()
	{
		return handler;
	}

	/**
	 *Use this function to set the sample frequency of AudioTrack. 
	 * 
	 * @param value
	 */
	public void setPlaySampleFrequency(int value) {
		this.playSampleFrequency = value;
	}

	public void setSendVolume(float value) {
		this.sendVolume = value;
	}
	
	/**
	 * Use this function to set the sample frequency of AudioRecord.
	 * 
	 * @param value
	 */
	public void setRecordSampleFrequency(int value) {
		this.recordSampleFrequency = value;
	}
	
	public void setRecordBufferFactor(int value) {
		this.recordBufferFactor = value;
	}

	public void setPlayBufferFactor(int value)
	{
		this.playBufferFactor = value;
	}

	public void setRecvBaud(int value)
	{
		this.recvBaud = value;
	}
	
	public void setAudioSource(int value)
	{
		this.audioSource = value;
	}
	
	public void setSendBaud(int value) {
		this.sendBaud = value;
	}
	
	public void setWave(int value)
	{
		this.wave = value;
	}
	
	public void setVoltage(int value)
	{
		this.voltage = value;
	}

	public void setFrameLength(int value)
	{
		this.frameLength = value;
	}

	public void setHandler(Handler value)
	{
		this.handler = value;
	}
	
	public Decoder createDecoder()
	{
	    // Returns a SquareDecode whatever wave is set, so only the sending side follows the wave
	    // choice.
	    return new SquareDecode();
	}
	
	public AudioEncoder createEncoder()
	{
		AudioEncoder res = null;
		// WAVE_SQUARE shares its branch with default, so any value other than 0, such as 2, yields
		// a PreambleSquareEncoder.
		switch(this.getWave())
		{
			case CommSetting.WAVE_SINE:
				res = new PreambleSineEncoder(this);
				break;
				
			case CommSetting.WAVE_SQUARE:
			default:
				res = new PreambleSquareEncoder(this);
				break;
		}
		
		return res;
	}
	
	public PlayThread createPlayThread()
	{
		// Each created object receives this same CommSetting instance.
		return new PlayThread(this);
	}
	
	public DecodeThread createDecodeThread()
	{
		return new DecodeThread(this);
	}
	
	public CommSetting(AudioCommParam param)
	{
		applySettings(param);
	}
	
	public CommSetting()
	{
		applySettings(null);
	}
	
	/**
	 * Copies fields directly without the frame length check, and the new object shares the same
	 * Handler reference.
	 */
	public CommSetting(CommSetting setting)
	{
		this.voltage = setting.voltage;
		this.frameLength = setting.frameLength;
		this.handler = setting.handler;
		this.sendBaud = setting.sendBaud;
		this.playBufferFactor = setting.playBufferFactor;
		this.playSampleFrequency = setting.playSampleFrequency;
		this.sendVolume = setting.sendVolume;
		this.recvBaud = setting.recvBaud;
		this.recordSampleFrequency = setting.recordSampleFrequency;
		this.audioSource = setting.audioSource;
		this.recordBufferFactor = setting.recordBufferFactor;
		this.wave = setting.wave;
	}

	public void applySettings(AudioCommParam cParam)
	{
		// A null param is replaced with AudioCommParam's defaults, so createDefault ends up with
		// sendBaud 3675, voltage 1500 and frameLength 256.
		if(cParam == null)
		{
			cParam = new AudioCommParam();
		}
		
		
		// The check runs before any setter, so a rejected param leaves every field of an existing
		// object unchanged. When called from a constructor, the exception propagates and no object
		// is returned.
		if(cParam.getFrameLength() < MIN_FRAME_LENGTH)
		{
			throw new IllegalArgumentException("CSetting : initSetting argument param's framelength is too small,it should be larger than " + MIN_FRAME_LENGTH);
		}
		else
		{
			// Each short value widens to int without change, negative values included.
			this.setSendBaud(cParam.getSendBaud());
			this.setRecvBaud(cParam.getRecvBaud());
			this.setSendVolume(cParam.getSendVolume());
			this.setWave(cParam.getWave());
			this.setVoltage(cParam.getVoltage());
			this.setFrameLength(cParam.getFrameLength());
			this.setAudioSource(cParam.getAudioSource());
			this.setPlaySampleFrequency(cParam.getPlaySampleFrequency());
			this.setRecordSampleFrequency(cParam.getRecordSampleFrequency());
		}
	}
}
