/*
 * Holds the settings of one audio link: wave shape, send and receive baud, send volume, audio
 * source, voltage, frame length and the play and record sample frequencies. Two parallel accessor
 * sets read and write the same nine fields, so a value set through one is seen through the other.
 * CommSetting.applySettings copies these values into its own int fields. A copy made with
 * cloneParam or clone is independent because every field is a primitive.
 */
package com.landicorp.robert.comm.audio3;

import com.landicorp.robert.comm.control.DebugLog;

/**
 * 底层声音通道的参数结构
 * 
 */
public class AudioCommParam implements Cloneable
{
	/**
	 * Compared with CommSetting.WAVE_SINE (0) and WAVE_SQUARE (1) when an encoder is built, so the
	 * default of 1 selects the square encoder.
	 */
	private int wave;//波形，正弦波或方波
	private short sendBaud;/*发送波特率*/
	private short recvBaud;/*接收波特率，不一定和发送波特率一样，因为对方机器可能和本机不同*/
	private float sendVolume;//发送音量

	private int audioSource;//音源
	
	private short voltage;//电平
	
	//发送帧，接收帧长度  
	private short frameLength;  
	
	private int playSampleFrequency;/*播放声音采样频率*/
	private int recordSampleFrequency;/*录制声音采样频率*/
	
	/**
	 * Starts with 'I', so DebugLog sends these lines to logcat at info priority when logcat output
	 * is enabled.
	 */
	private static final String LOG_TAG = "I-AudioCommParam.txt";
	
	/**
	 * 
	 * @return The sample frequency of AudioTrack.
	 */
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

	/**
	 *Use this function to set the sample frequency of AudioTrack. 
	 * 
	 * @param playSampleFrequency
	 */
	public void setPlaySampleFrequency(int playSampleFrequency) {
		this.playSampleFrequency = playSampleFrequency;
	}

	/**
	 * Use this function to set the sample frequency of AudioRecord.
	 * 
	 * @param recordSampleFrequency
	 */
	public void setRecordSampleFrequency(int recordSampleFrequency) {
		this.recordSampleFrequency = recordSampleFrequency;
	}

	public int getWave() {
		return wave;
	}

	public void setWave(int wave) {
		this.wave = wave;
	}

	public short getSendBaud() {
		return sendBaud;
	}

	public void setSendBaud(short sendBaud) {
		this.sendBaud = sendBaud;
	}

	public void setRecvBaud(short recvBaud) {
		this.recvBaud = recvBaud;
	}

	public float getSendVolume() {
		return sendVolume;
	}

	public void setSendVolume(float sendVolume) {
		this.sendVolume = sendVolume;
	}

	public short getRecvBaud() {
		return recvBaud;
	}

	public void setVoltage(short voltage) {
		this.voltage = voltage;
	}

	public short getVoltage() {
		return voltage;
	}

	public void setAudioSource(int audioSource) {
		this.audioSource = audioSource;
	}

	public int getAudioSource() {
		return audioSource;
	}

	public void setFrameLength(short length) {
		frameLength = length;
	}

	public short getFrameLength() {
		return frameLength;
	}

	/*
	 * XCP_ accessors: CommParamLoader saves and loads these values by reflection.
	 */
	public int XCP_getWave() {
		return wave;
	}

	public void XCP_setWave(int value) {
		wave = value;
	}

	public short XCP_getSendBaud() {
		return sendBaud;
	}

	public void XCP_setSendBaud(short value) {
		sendBaud = value;
	}

	public short XCP_getRecvBaud() {
		return recvBaud;
	}

	public void XCP_setRecvBaud(short value) {
		recvBaud = value;
	}

	public float XCP_getSendVolume() {
		return sendVolume;
	}

	public void XCP_setSendVolume(float value) {
		sendVolume = value;
	}

	public int XCP_getAudioSource() {
		return audioSource;
	}

	public void XCP_setAudioSource(int value) {
		audioSource = value;
	}

	public short XCP_getVoltage() {
		return voltage;
	}

	public void XCP_setVoltage(short value) {
		voltage = value;
	}

	public short XCP_getFrameLength() {
		return frameLength;
	}

	public void XCP_setFrameLength(short value) {
		frameLength = value;
	}

	public int XCP_getPlaySampleFrequency() {
		return playSampleFrequency;
	}

	public void XCP_setPlaySampleFrequency(int value) {
		playSampleFrequency = value;
	}

	public int XCP_getRecordSampleFrequency() {
		return recordSampleFrequency;
	}

	public void XCP_setRecordSampleFrequency(int value) {
		recordSampleFrequency = value;
	}

	@Override
	public String toString() {
		// Prints every field after Object's default class-and-hash text, for use in log lines.
		return super.toString() + " {"+ " wave = " + wave + " sendBaud = " + sendBaud + " sendVolume = " + sendVolume + " recvBaud = "+ recvBaud
				+ " audioSource = " + audioSource + " voltage = "+ voltage + " frameLength = " + frameLength 
				+ " playSampleFrequency = " + playSampleFrequency + " recordSampleFrequency = " + recordSampleFrequency + " } ";
	}

	/**
	 * @return a copy of this object, or null if cloning fails.
	 */
	public AudioCommParam cloneParam() {
		AudioCommParam cAudioParam = null;
		try {
			// Object.clone copies all nine primitive fields, so the copy shares no state with this
			// object.
			cAudioParam = (AudioCommParam) (super.clone());
		} catch (CloneNotSupportedException e) {
			
			// On failure the exception is only logged, and the caller gets null back.
			DebugLog.getInstance().writeLog(LOG_TAG, "AudioCommParam : clone throw CloneNotSupportedException = " +e.getMessage());
		} 
		
		return cAudioParam;
	}

	public AudioCommParam() {

		// These defaults are what CommSetting receives when it is given null. frameLength 256
		// passes its minimum of 64, and voltage 1500 replaces CommSetting's initial 3300.
		wave = 1;
		sendBaud = 3675;  
		sendVolume = 1.0F;
		recvBaud = 3675;  
		audioSource = 1;
		voltage = 1500;
		frameLength = 256;
		
		playSampleFrequency = 44100;/*播放声音采样频率*/
		recordSampleFrequency = 44100;/*录制声音采样频率*/
	}

	/**
	 * The deviceName argument is not stored, and both sample frequencies are fixed rather than
	 * taken from the arguments. The argument order differs from the field order: recvBaud comes
	 * after sendVolume, and voltage comes before audioSource.
	 */
	public AudioCommParam(int wave, short sendBaud, float sendVolume,
			short recvBaud, short voltage, int audioSource,short frameLength,String deviceName) {
		
		this.wave = wave;
		this.sendBaud = sendBaud;
		this.sendVolume = sendVolume;
		this.recvBaud = recvBaud;
		this.audioSource = audioSource;
		this.voltage = voltage;
		this.frameLength = frameLength;
		playSampleFrequency = 44100;/*播放声音采样频率*/
		recordSampleFrequency = 44100;/*录制声音采样频率*/
	}

	@Override
	public Object clone(){
		// Delegates to cloneParam, so it returns null instead of throwing when copying fails.
		return this.cloneParam();
	}
}
