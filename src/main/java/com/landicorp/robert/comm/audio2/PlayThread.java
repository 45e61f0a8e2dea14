/*
 * Encodes bytes into 16-bit mono PCM and plays it through a streaming AudioTrack on its own
 * thread. Callers enqueue PlayRequest objects into a SyncQueue through the write methods. run()
 * holds the thread's monitor, takes one request at a time and writes its samples in chunks; when
 * the queue is empty it plays a block of silence so the track keeps running. A started thread
 * stays paused until resumePlayback() succeeds. pause(), resumePlayback() and terminate()
 * coordinate with run() through that same monitor, which run() gives up only inside wait(). When a
 * request asks for it, its completion or write failure is reported through the Handler.
 */
package com.landicorp.robert.comm.audio2;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.Log;

import com.landicorp.robert.comm.audio3.CommSetting;
import com.landicorp.robert.comm.encoder.AudioEncoder;
import com.landicorp.robert.comm.control.CCommController;
import com.landicorp.robert.comm.control.DebugLog;

/**
 * 该类用于把传入的数据做声音编码，然后通过扬声器播放出去；此类不需要外部同步。
 * 实现步骤：
 *  （一）	构造播放队列
 *    职责：缓存外部传入的声音数据；
 *    类型：{@link SyncQueue} ；
 *  （二）	编码数据 --- 即把外部数据封装成可播放的数据
 *      1.静音前缀
 *      为了克服通过扬声器播放时的首音问题，需要在正式音频数据前加一段静音前缀
 *      0.1s
 *      2.编码
 *      把外部传入的原始数据按照指定的通讯参数编码成可播放的数据； --- 由策略器{@link AudioEncoder }控制
 *  （三）	持续播放播放队列
 *  循环：
 *  1.提取播放队列数据（PCM）；
 *  2.分片播放；
 *      1).播放上述队列数据；
 *      2).分片，防止假死；
 *
 *  另外：
 *  1).clearQueue() ---  清空播放队列
 *  2).terminate() ---  终止播放
 *  3).pause---  暂停播放
 *  4).resume ---  恢复播放
 */
public class PlayThread extends Thread {

	/**
	 * Put into arg1 and arg2 while the idle silence buffer plays; it is the same -1 that
	 * PlayRequest starts with.
	 */
	public static final int invalidValue = -1;

	/**
	 * Fraction of a second of silence placed before each encoded message; at 44100 Hz
	 * getMutePrefixSize() gives 4410 samples.
	 */
	private static final float mutePrefixRatio = 0.1f;

	protected int sampleRate = 44100;

	/**
	 * Multiplier on AudioTrack.getMinBufferSize(), used for the track's buffer, for the idle
	 * silence buffer and for the per-write chunk limit in run().
	 */
	protected int bufferFactor = 2;

	protected int chunkSize = 3675;

	protected AudioTrack audioTrack = null;

	/**
	 * Set by initAudioTrack(); prepareBuffers() throws if this times bufferFactor is zero.
	 */
	protected int minBufferSize = 0;

	/**
	 * Volatile because terminate() sets it from another thread and run() reads it on each pass.
	 */
	protected volatile boolean stopRequested = false;

	public static final String logFileName = "I-PlayThread.txt";

	/**
	 * Built with the unbounded default capacity; every write method enqueues here and only run()
	 * takes items out.
	 */
	protected SyncQueue queue = new SyncQueue();

	protected float leftVolume = AudioTrack.getMaxVolume();
	protected float rightVolume = AudioTrack.getMaxVolume();
	protected float minVolume = AudioTrack.getMinVolume();
	/**
	 * The constructor replaces maxVolume with the configured send volume, so unmute() restores
	 * that level rather than the platform maximum.
	 */
	protected float maxVolume = AudioTrack.getMaxVolume();

	protected AudioEncoder codec = null;

	protected Handler handler = null;

	/**
	 * Built once by prepareBuffers() and replayed whenever the queue is empty.
	 */
	protected short[] muteBuffer = null;

	protected volatile boolean paused = true;
	/**
	 * lock serializes pause, resume and setVolume between callers; coordination with the loop
	 * itself goes through the thread's own monitor, which run() holds.
	 */
	protected Object lock = new Object();

	/**
	 * 构造器，构造播放器。
	 * 该类只有一个构造器，该构造器需要配置一套完整的{@link CommSetting}配置器。
	 * @param setting  该配置器{@link CommSetting}配置了播放、录音、音源选择、编解码策略器等策略
	 */
	public PlayThread(CommSetting setting ){

		//设置播放频率
		sampleRate = setting.getPlaySampleFrequency();
		//设置分片阀值（相对于发送速率）
		chunkSize = setting.getSendBaud();
		//设置缓存倍数
		bufferFactor = setting.getPlayBufferFactor();
		//设置音量
		leftVolume = setting.getSendVolume();
		rightVolume = setting.getSendVolume();
		maxVolume = setting.getSendVolume();
		//设置编解码策略器
		codec = setting.createEncoder();
		//设置消息处理器
		handler = setting.getHandler();

		//初始化AudioTrack
		initAudioTrack();
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}


	/**
	 * 准备播放使用的缓存：创建静音缓存并放入播放队列
	 */
	protected void prepareBuffers(){
		// Runs at the start of run(), so the audio priority applies to the playing thread itself.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

		// Same size as the track buffer; for example, a minimum of 4000 with a factor of 2 gives
		// 8000 silent samples.
		int buffSize = minBufferSize * bufferFactor;

		// The exception is caught in run(), which then goes straight to cleanup() without playing
		// anything.
		if(buffSize == 0){
			throw new IllegalArgumentException("Arguments Error: "+"PlayThread init() EncodeMuteData throw Exception");
		}

		//创建静音缓存区
		muteBuffer = createMuteBuffer(buffSize);
		writeSamples(muteBuffer);
	}

	/**
	 * 恢复播放器。
	 * 如果播放器无法开启，那么释放并重新初始化后再开启。
	 * @return 开启成功返回true，否则返回false
	 */
	protected boolean recoverTrack(){
		//检测媒体播放状态
		if(!startTrack()){
			//释放
			releaseTrack();
			//重新初始化
			initAudioTrack();
			// Second and final attempt, on a freshly built track; its result becomes the method's
			// result.
			return startTrack();
		}

		return true;
	}

	/**
	 * 初始化播放器
	 * @return
	 */
	protected boolean initAudioTrack()
	{
		try {
			// getMinBufferSize returns a size in bytes or a negative error code, and the track
			// buffer is that value times bufferFactor.
			minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

			 // Output is always mono 16-bit PCM; bufferFactor only scales the buffer size, not the
			 // channel layout.
			 audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate,
					AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT,bufferFactor * minBufferSize,
		 					AudioTrack.MODE_STREAM);
			// Construction can return an object that is not initialized; the caller then gets
			// false while audioTrack still refers to that object.
			if(AudioTrack.STATE_INITIALIZED!=audioTrack.getState())
			{
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.e("PlayThread" , "PlayThread : initForAudioTrack exception...");
			e.printStackTrace();
			return false;
		}
	}



	/**
	 * 开始运行播放器
	 * @return
	 */
	protected boolean startTrack()
	{
		try {
			if (audioTrack == null) {
				return false;
			}
			if (AudioTrack.STATE_INITIALIZED == audioTrack.getState() ) {
				// Success is judged by the play state read after play(), not by play() returning.
				audioTrack.play();

				if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
					return false;
				}

				// Each successful start sets both channels to AudioTrack.getMaxVolume(), replacing
				// any level stored by setVolume(); a failure here is only logged and the start
				// still returns true.
				if (AudioTrack.SUCCESS != audioTrack.setStereoVolume(
						AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume()))
				{
					Log.e("AudioTrack", "setStereoVolume fail...");
				}
				return true;
			} else {
				return false;
			}
		} catch (IllegalStateException e) {
			Log.e("PlayThread" ,"audioTrack play() fail...throw exception(1)");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 停止播放器
	 */
	protected void stopTrack()
	{
		try
		{
			// Skips a track that is already stopped, and swallows exceptions so run() can always
			// go on into wait().
			if ((audioTrack != null) && (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED))
			{
				try
				{
					audioTrack.stop();
				}
				catch (IllegalStateException e1)
				{
					e1.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放播放器
	 */
	protected void releaseTrack()
	{
		try
		{
			if (audioTrack != null) {
				// The track is stopped first, then released, and then the field is nulled, so
				// startTrack() reports false until initAudioTrack() runs again.
				if(audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED){
					audioTrack.stop();
				}
				audioTrack.release();
				audioTrack = null;
			}
		} catch (Exception e) {
			Log.e("PlayThread","PlayThread : releaseAudioTrack exception...");
			e.printStackTrace();
		}
	}
	/**
	 * 清理资源
	 */
	protected void cleanup()
	{
		// Called from run()'s finally block on every exit path, including exceptions.
		releaseTrack();

		if (queue != null) {
			queue.clear();
		}
	}

	/**
	 * 暂停
	 */
	public boolean pause(){
		synchronized (lock) {

			// Only sets the flag; run() notices it at the top of its next pass, after it has
			// finished the request it is playing.
			if(!paused){
				paused = true;
			}

			// Entering the thread's monitor blocks until run() gives it up, which happens only
			// inside wait() or on exit. So pause() returns once the track has been stopped and the
			// loop is parked, or at once if the thread is not running.
			synchronized(this) {
			}
		}

		return true;
	}

	/**
	 * 恢复。
	 * 该函数提供暂停后的重新播放功能。恢复前先清空播放队列，舍弃暂停前残留的数据。
	 * @return 如果成功恢复，那么返回true,否则返回false
	 */
	public boolean resumePlayback(){
		synchronized (lock) {
			if (paused) {
				// This block is reachable only while run() is parked in wait() or not running, so
				// clearing the queue and restarting the track cannot overlap a write in progress.
				synchronized(this) {
					if(queue != null){
						// Requests queued while paused are discarded, not played.
						queue.clear();
					}

					if(recoverTrack()){
						//开启声音播放
						paused = false;
						// Wakes run(), which continues once this block releases the monitor and
						// then calls startTrack() again before playing.
						notify();
					}else{
						if(handler!=null){
							// On failure paused stays true, so run() stays parked, and the caller
							// is told both by the false result and by EVENT_PLAY_INIT_FAIL.
							handler.obtainMessage(CCommController.EVENT_PLAY_INIT_FAIL, 0, 0, null)
							.sendToTarget();
						}
						return false;
					}
				}
			}

			return true;
		}

	}

	/**
	 * 设置当前播放器音量
	 * @param leftVol
	 * @param rightVol
	 */
	protected void setVolume(float leftVol , float rightVol){
		synchronized (lock) {
			try {
				// The values are kept even when no track exists; this call is the only place that
				// applies them to the track.
				leftVolume = leftVol;
				rightVolume = rightVol;

				if(audioTrack != null)
				{
					audioTrack.setStereoVolume(leftVol, rightVol);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置静音----本质就是将声音调到最小
	 */
	public void mute(){
		// The minimum level is the platform's AudioTrack.getMinVolume().
		setVolume(minVolume, minVolume);
	}

	/**
	 * 解除静音---本质就是将声音恢复到最大音量
	 */
	public void unmute(){
		setVolume(maxVolume, maxVolume);
	}


	/**
	 * 写字节：先编码，再通过播放队列播放
	 * @param src----要发送的字节数据
	 */
	public void writeBytes(byte[] src){

		//编码数据
		short[] samples = encode(src);
		//通过队列方式有序播放
		queue.offer(new PlayRequest(this, samples));
	}

	/**
	 * 写采样数组—实质就是调用{@link SyncQueue#offer(Object)} 放入播放队列
	 * @param src
	 */
	public void writeSamples(short[] src){
		//通过队列方式有序播放
		queue.offer(new PlayRequest(this, src));
	}

	/**
	 * 写字节并回调
	 * 播放完成后通过handler回调。
	 * @param src
	 * @param arg1--用户的自定义参数，用于回调
	 * @param arg2--用户的自定义参数，用于回调
	 */
	public void writeBytesWithCallback(byte[] src , int arg1 , int arg2){
		//编码数据
		short[] samples = encode(src);

		// Encoding runs on the caller's thread; only the finished samples pass to the playing
		// thread.
		PlayRequest playRequest = new PlayRequest(this, samples);
		playRequest.callbackArg1 = arg1;
		playRequest.callbackArg2 = arg2;
		// With notifyOnDone set, run() posts what=0 with these arguments and the sample array once
		// every sample is written, or EVENT_PLAY_WRITE_FAIL if a write fails.
		playRequest.notifyOnDone = true;
		queue.offer(playRequest);
	}

	/**
	 * 写采样数组并回调
	 * 播放完成后通过handler回调。
	 * @param src
	 * @param arg1--用户的自定义参数，用于回调
	 * @param arg2--用户的自定义参数，用于回调
	 */
	public void writeSamplesWithCallback(short[] src , int arg1 , int arg2){

		// The samples are queued as given, without the silence prefix that encode() adds.
		PlayRequest playRequest = new PlayRequest(this, src);
		playRequest.callbackArg1 = arg1;
		playRequest.callbackArg2 = arg2;
		playRequest.notifyOnDone = true;

		queue.offer(playRequest);
	}


	/**
	 * 根据输入的发送数据字节数目计算出可以播放的时长（毫秒）
	 * @param bytes
	 * @return
	 */
	public int getDurationMs(byte[] bytes) {
		// The count includes the silence prefix; for example, 4410 encoded samples plus the
		// 4410-sample prefix at 44100 Hz give 8820 / 44100 * 1000 = 200 ms.
		if ((bytes == null) || (sampleRate <= 0)) {
			return 0;
		}
		int sampleCount = getEncodedSize(bytes);
		if (sampleCount <= 0 ) {
			return 0;
		}
		// Dividing as a double avoids integer truncation before scaling; the final cast still
		// truncates, so 4409 samples at 44100 Hz give 99 ms.
		return (int) ((double) sampleCount / sampleRate * 1000.0);
	}

	/**
	 * 根据输入的采样数据计算出可以播放的时长（毫秒）
	 * @param samples
	 * @return
	 */
	public int getDurationMs(short[] samples) {
		if ((samples == null) || (sampleRate <= 0)) {
			return 0;
		}
		int sampleCount = samples.length;

		// Unlike the byte overload, no prefix is added here; 22050 samples at 44100 Hz give 500
		// ms.
		return (int) ((double) sampleCount / sampleRate * 1000.0);
	}

	/**
	 * 写静音
	 * @param sampleCount---静音的采样数
	 */
	public void writeSilence(int sampleCount) {

		// sampleCount becomes the array length, so a negative count throws
		// NegativeArraySizeException on the caller's thread.
		short[] samples = createMuteBuffer(sampleCount);
		//通过队列方式有序播放
		queue.offer(new PlayRequest(this, samples));
	}


	/**
	 * 终止播放
	 */
	public void terminate(){
		//暂停
		pause();

		//设置停止标志，以在run中做清理工作
		this.stopRequested = true;
		// The interrupt makes run() leave wait(); the caught exception leads it to call
		// startTrack() before it sees stopRequested and exits into cleanup().
		this.interrupt();

		synchronized(this) {
		}
	}


	/**
	 * 清空播放队列
	 */
	public void clearQueue(){
		if(queue != null){
			queue.clear();
		}
	}

	/**
	 * 静音前缀的采样数（0.1秒）。
	 */
	protected int getMutePrefixSize() {
		// 44100 * 0.1f truncates to 4410 samples, and 8000 Hz gives 800.
		return (int)(sampleRate * mutePrefixRatio);
	}

	/**
	 * 计算字节数组编码后的采样数（编码数据 + 静音前缀）
	 * @param bytes
	 * @return  采样数
	 */
	protected int getEncodedSize(byte[] bytes) {

		// Must equal the array length that encode() builds, because getDurationMs(byte[]) relies
		// on it.
		return codec.encodedLength(bytes) + getMutePrefixSize();
	}

	/**
	 * 把待发送的字节数据编码成波形：先写入静音前缀，再写入编码数据。
	 *
	 * @param src
	 * @return 波形数组
	 */
	public short[] encode(byte[] src) {
		// The prefix is written first, and the offset returned by writeSilence is where the
		// encoded data begins.
		short[] dest = new short[ getEncodedSize(src) ];
		int offset = 0;

		//先写入静音前缀
		offset = codec.writeSilence(dest, offset, getMutePrefixSize());
		//对数据进行编码
		codec.encode(dest, offset, src, src.length);

		// Every encoded message is also handed to DebugLog under playQueue.pcm.
		DebugLog.getInstance().writeShorts("playQueue.pcm", dest);
		return dest;
	}


	/**
	 * 根据采样数创建静音波形
	 * @param sampleCount
	 * @return
	 */
	protected short[] createMuteBuffer(int sampleCount) {
		int samples = sampleCount;
		short[] ret = new short[samples];
		// Silence comes from the codec's writeSilence, not from the array's zero defaults.
		codec.writeSilence(ret, 0, samples);

		return ret;
	}

	@Override
	public synchronized void start() {
		// Clears stopRequested before the thread begins; Thread.start() still throws if it is
		// called a second time.
		stopRequested = false;
		// A started thread plays nothing until resumePlayback() is called.
		paused = true;

		//开启线程
		super.start();
	}

	@Override
	public void run() {
		// run() holds the thread's own monitor for its whole life and releases it only inside
		// wait(); pause(), resumePlayback() and terminate() rely on this to find the loop parked.
		synchronized(this) {

			super.run();

			try {
				//准备用于播放的缓存等工具
				prepareBuffers();

				short []ret = null;
				//标志是否需要回调
				boolean needCallback = false;

				/*
				 * 回调参数
				 */
				int arg1 = invalidValue;
				int arg2 = invalidValue;

				//还有多少采样需要播
				int leftCount = 0;
				//记录偏移位置
				int offset = 0;
				//本次要写入的采样数
				int wanted = 0;

				//播放请求
				PlayRequest playRequest = null;
				//每次最多写入的采样数
				int samplesPerChunk = bufferFactor * minBufferSize;


				// Each pass handles pause, then stop, then plays one request or one silence buffer
				// in full before it checks the flags again.
				while (true)
				{
					//如果是暂停
					if(paused){
						//暂停声音播放
						stopTrack();
						// wait() releases the monitor so resumePlayback() can run; an interrupt
						// from terminate() is swallowed here, and the stop check below ends the
						// loop.
						try {
							// 当前线程进入等待状态，直到notify()被调用
							wait();
						} catch (InterruptedException e) {
						}

						//开启声音播放
						startTrack();
					}
					//如果请求停止，退出循环
					if(stopRequested)
						break;

					// The size check plus a 1 ms poll keeps an empty queue from blocking the loop;
					// if clear() empties the queue in between, the poll returns null after about 1
					// ms.
					if (queue.size()>0) {
						playRequest = (PlayRequest)queue.pollWithTimeout(1);
					}
					else
					{
						playRequest = null;
					}

					// With no request, the silence buffer is played instead, which keeps the track
					// fed between messages; it never produces a callback.
					if(playRequest != null){
						ret = playRequest.samples;
						arg1 = playRequest.callbackArg1;
						arg2 = playRequest.callbackArg2;
						needCallback = playRequest.notifyOnDone;
						DebugLog.getInstance().writeLog(logFileName, "Play data...");
					}
					else
					{
						//如果播放器是空闲的,就播放静音
						ret = muteBuffer;

						//不回调
						needCallback = false;
						arg1 = invalidValue;
						arg2 = invalidValue;
					}


					// An empty sample array is not written and produces no callback, even if one
					// was requested.
					if ((ret != null) && (ret.length > 0)) {
						//还有多少采样需要播
						leftCount = ret.length ;
						//记录偏移位置
						offset = 0;

						/*
						 * 分片播放：把数据分隔成固定大小的块逐块写入，防止播放假死。
						 */
						while(leftCount > 0)
						{
							// Example: 10000 samples with a 7056-sample limit are written as 7056
							// then 2944; write() may accept fewer, and offset and leftCount
							// advance by whatever it returns.
							wanted = (leftCount > samplesPerChunk) ?samplesPerChunk: leftCount  ;
							//播放数据
							int sizeWritten = audioTrack.write(ret, offset, wanted);

							// Zero or a negative error code ends this request, and the unwritten
							// remainder leaves leftCount above zero.
							if ( sizeWritten <= 0 ) {
								break;
							}

							//更新播放位置
							offset += sizeWritten;
							//减去已经播放的采样数
							leftCount = leftCount - sizeWritten;
						}

						// After a failed write the track is rebuilt and the rest of the request is
						// dropped, not retried.
						if( leftCount > 0 )
						{
							//写入失败：释放播放器，然后重新开启
							releaseTrack();
							recoverTrack();

							if(handler!=null){
								if(needCallback){
									// The failure message carries the same arg1, arg2 and sample
									// array that a success message would.
									handler.obtainMessage(CCommController.EVENT_PLAY_WRITE_FAIL, arg1, arg2, ret)
									.sendToTarget();
								}
							}

							//进行下一次循环
							continue;

						} else {
							if(handler!=null){
								if(needCallback){
									// Success is posted with what=0.
									handler.obtainMessage(0, arg1, arg2, ret)
									.sendToTarget();
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// Any exception, including the one from prepareBuffers(), ends the thread, and the
				// finally block still releases the track.
				Log.e("PlayThread" , "PlayThread-Exception..." );
				e.printStackTrace();

			}
			finally
			{
				cleanup();
			}

		}
	}







}
