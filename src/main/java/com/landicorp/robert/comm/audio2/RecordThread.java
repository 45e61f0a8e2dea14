/*
 * Captures 16-bit mono PCM from an AudioRecord on its own thread and hands it to consumers as
 * short arrays through a SyncQueue read by takeSamples(). run() holds the thread's monitor and
 * reads one block of readSize samples per pass, queuing a block when its last read is positive. It
 * gives the monitor up only inside wait() while paused. A started thread stays paused until
 * resumeRecording() starts the recorder, retrying for up to startTimeoutMs. pause() and
 * terminate() park or end the loop, and failures are reported through the Handler.
 */
package com.landicorp.robert.comm.audio2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.landicorp.robert.comm.audio3.CommSetting;
import com.landicorp.robert.comm.control.CCommController;
import com.landicorp.robert.comm.control.DebugLog;

import java.util.Date;

/**
 * 该类用于读取设备的通道数据，然后把读取到的数据放入到声音采集队列；此类不需要外部同步。
 * 实现步骤：
 * 1.读取通道数据；---其中需要通过{@link CommSetting}配置录音的一些配置选项
 * 2.把读取到的数据放入到声音采集队列{@link SyncQueue}
 */
public class RecordThread extends Thread {
	
	protected int sampleRate = 44100;

	/**
	 * Multiplier on AudioRecord.getMinBufferSize() for the recorder's internal buffer; the size of
	 * each queued block does not scale with it.
	 */
	protected int bufferFactor = 4;

	protected int minBufferSize = 0;
	
	protected AudioRecord audioRecord = null;
	protected int audioSource = 1;  //设置录音来源
	/**
	 * Number of shorts requested per queued block; initAudioRecord() sets it to the minimum buffer
	 * size.
	 */
	protected int readSize = 0;
	
	/**
	 * Blocks of recorded samples waiting for takeSamples(); the queue is cleared on every pause,
	 * so data recorded before a pause is not handed out afterwards.
	 */
	protected SyncQueue queue = new SyncQueue();
	
	protected boolean stopped = false;	
	protected boolean paused = true;
	
	/**
	 * How long resumeRecording() keeps trying to start recording before it reports failure.
	 */
	protected long startTimeoutMs = 3000;	
	protected Handler handler = null;
	protected Object releaseLock = new Object();
	/**
	 * lock serializes pause() and resumeRecording() callers; coordination with the loop itself
	 * goes through the thread's own monitor, which run() holds.
	 */
	protected Object lock = new Object();

	public static final String logFileName = "I-RecordThread.txt";

	/**
	 *
	 * @param setting  录音配置
	 */
	public RecordThread(CommSetting setting ) {
		//设置录音频率
		sampleRate = setting.getRecordSampleFrequency();
		//设置缓存要素（默认是4）
		bufferFactor = setting.getRecordBufferFactor();
		//设置消息处理器
		handler = setting.getHandler();

		//设置录音来源
		audioSource = normalizeSource(setting.getAudioSource());
	}

	protected int normalizeSource(int source) {
		if (source == MediaRecorder.AudioSource.VOICE_CALL ) {
			return source;
		}

		if (source == MediaRecorder.AudioSource.VOICE_DOWNLINK ) {
			return source;
		}

		if (source == MediaRecorder.AudioSource.VOICE_UPLINK ) {
			return source;
		}

		if (source == MediaRecorder.AudioSource.CAMCORDER ) {
			return source;
		}

		if (source == MediaRecorder.AudioSource.MIC ) {
			return source;
		}

		if (source == MediaRecorder.AudioSource.VOICE_RECOGNITION ) {
			return source;
		}

		if (source == MediaRecorder.AudioSource.DEFAULT ) {
			return source;
		}


		// Any value other than the seven sources checked above, for example VOICE_COMMUNICATION,
		// falls back to MIC.
		return MediaRecorder.AudioSource.MIC;
	}

	/**
	 * 暂停
	 */
	public boolean pause(){
		synchronized (lock) {

			// Takes effect at the top of run()'s next pass, after any read in progress has
			// returned.
			if(!paused){
				paused = true;
			}

			// Blocks until run() is inside wait() or not running, so on return the recorder has
			// been stopped and the queue cleared.
			synchronized(this) {
			}

		}


		return true;
	}

	/**
	 * 恢复。
	 * 该函数提供暂停后的重新采集功能：在超时时间内尝试开启录音，成功后唤醒录音线程。
	 * @return 如果成功恢复，那么返回true,否则返回false
	 */
	public boolean resumeRecording(){
		synchronized (lock) {
			if (paused) {
				// This block is entered only while run() is parked, so the recorder can be rebuilt
				// with no read in progress.
				synchronized(this) {
					//开启录音
					if(waitForRecordingStart(startTimeoutMs)){
						paused = false;
						// notify() wakes run(), but run() cannot take the monitor back and start
						// reading until this block exits after the sleep.
						notify();

						try {
							// resumeRecording() returns about 100 ms after waking the thread; an interrupt
							// only shortens this delay.
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}

						return true;
					}else{

						if(handler!=null){
							// Failure leaves paused true, so run() stays parked until a later
							// resume succeeds.
							handler.obtainMessage(CCommController.EVENT_RECORD_INIT_FAIL, 0, 0, null)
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
	 * 终止录音
	 */
	public void terminate() {
		//暂停
		pause();

		//设置停止标志，以在run中做清理工作
		this.stopped = true;
		// If run() is parked, the interrupt makes wait() throw, and run() breaks out because
		// stopped is set.
		this.interrupt();

		synchronized(this) {
		}
	}
	/**
	 * 获取录音的采样数据
	 * @return short数组
	 */
	public short[] takeSamples() {
		// Blocks the calling thread until a block arrives; it returns null only if that thread is
		// interrupted while the queue is empty.
		return (short[])queue.poll();
	}

	/**
	 * 清空录音队列
	 */
	public void clearQueue(){

		if(queue != null){
			queue.clear();
		}
	}
	@Override
	public synchronized void start() {
		// Resets the flags so that run() starts parked until resumeRecording() is called.
		stopped = false;
		paused = true;

		//开启线程
		super.start();
	}

	public void run() {

		// Holds the thread's monitor for the whole loop and releases it only inside wait();
		// pause(), resumeRecording() and terminate() depend on this.
		synchronized(this) {
			super.run();
			try {

				//初始化线程的工具：录音、线程
				initThread();

				//获取接受数据的short数组
				int sink = readSize ;
				int offset = 0;
				int readCount = 0;
				short[] buffer = null;

				while(true)
				{
					// The queue is cleared before parking, so blocks recorded before the pause are
					// not handed out after resume.
					if (paused) {
						stopRecord();
						//清掉之前的录音队列
						if(queue != null){
							queue.clear();
						}

						try {
							// 当前线程进入等待状态，直到notify()被调用
							wait();
						} catch (InterruptedException e) {
							if (stopped) {
								//终止线程，所以要退出～
								break;
							}
						}
					}

					if (stopped) {
						buffer = null;
						break;
					}
					//重置读取要求

					sink = readSize ;

					offset = 0;
					readCount = 0;

					// A new array is made for each block because the queued array goes to the
					// consumer, and reusing it would overwrite data already handed out.
					buffer = new short[sink];

					while (true)
					{
						//开始读取麦克风流数据
						readCount = audioRecord.read(buffer, offset, sink);

						// A zero count or either of these two error codes ends the block early.
						if ( ((readCount == AudioRecord.ERROR_INVALID_OPERATION)
								|| (readCount == AudioRecord.ERROR_BAD_VALUE)
								|| (readCount == 0) )) {
								break;
						}

						sink = sink - readCount;
						offset = offset + readCount;

						if(sink <= 0)
							break;
					}

					// Only the last read's count decides: a full block ends on a positive count,
					// while an early stop drops the block even if earlier reads filled part of it.
					if( readCount > 0 ) {
						queue.offer(buffer);
					} else {

						//判断是否为因为请求停止而没有数据，如果是，那么就不必报错，也不必再次尝试～
						if(paused || stopped){

							// A failed read caused by pause or terminate is expected; the top of
							// the loop handles it without reporting anything.
							continue ;
						}

						//释放，然后重新尝试
						if(handler != null)
							handler.obtainMessage(-3, 0, 0, null)
									.sendToTarget();

						//释放
						releaseRecord();
						//重开
						if(!ensureRecording()){
							// The recorder could not be rebuilt, so the failed start is reported
							// with what=-2 and the thread stays paused until resumed.
							paused = true;
							if(handler != null)
								handler.obtainMessage(CCommController.EVENT_RECORD_INIT_FAIL, 0, 0, null)
										.sendToTarget();
						}
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			finally
			{
				// Runs on every exit, normal or by exception: releases the recorder and clears the
				// queue.
				cleanup();


			}
		}

	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 初始化录音器
	 */
	protected void initAudioRecord(){
		try
		{
			minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			readSize = minBufferSize;

			// If the constructor throws, audioRecord keeps its previous value, which is null after
			// releaseRecord(), and startRecord() then reports false.
			audioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT  , bufferFactor * minBufferSize);
		}
		catch (Exception e)
		{
			DebugLog.getInstance().writeLog(logFileName,
					"RecordThread : initForAudioRecord exception :"
							+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 开启录音
	 * @return  如果成功开启返回true,否则false
	 */
	protected boolean startRecord()
	{
		try {
			//录音对象不存在，返回错误信息
			if (audioRecord == null) {
				return false;
			}

			//如果状态正确，那么返回true
			if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				return true;

			// 分析AudioRecord 状态是否正常
			try
			{
				// A recorder that is already recording returned true above without a restart; one
				// that is not initialized is never started.
				if(AudioRecord.STATE_INITIALIZED!=audioRecord.getState()) {
					return false;
				}

				audioRecord.startRecording();

				// Success is judged by the recording state read after the call, not by the call
				// returning.
				if (audioRecord.getRecordingState() !=  AudioRecord.RECORDSTATE_RECORDING)
				{
					return false;
				}
			}
			catch (IllegalStateException e)
			{
				DebugLog.getInstance().writeLog(logFileName,
						"startForAudioRecord start Exception:"
								+ e.toString());
				e.printStackTrace();
				return false;
			}

			return true;
		} catch (Exception e) {
			DebugLog.getInstance().writeLog(logFileName,
					"RecordThread : startForAudioRecord exception :"
							+ e.toString());
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * 确保当前设备能够运行起来。
	 * 如果不能，那么重新初始化后再尝试一次。
	 * @return	如果能够开始录音 返回true;否则返回false
	 */
	protected boolean ensureRecording(){

		// Used by run() after a failed read; unlike waitForRecordingStart() it makes exactly one
		// rebuild attempt and checks no timeout.
		if(!startRecord()){
			releaseRecord();
			initAudioRecord();

			return startRecord();
		}

		return true;
	}

	/**
	 * 尝试打开录音，然后判断是否成功运行起来。
	 * 方法为：释放之前，重新初始化，尝试打开，如果成功就直接返回；
	 * 如果不成功，检查是否超时，如果没有超时再尝试。如果超时或被停止则返回false;
	 * @param timeoutMs
	 * @return
	 */
	protected boolean waitForRecordingStart(long timeoutMs){

		// A recorder that is already recording makes startRecord() return true at once.
		if(!startRecord()){
			//如果失败，那么释放资源
			releaseRecord();
			//记录开始时间
			Date dt = new Date();

			// Each pass rebuilds the recorder from scratch. With timeoutMs of 3000, attempts
			// repeat until 3000 ms have passed since the first failure, and because the stop check
			// follows the timeout check, at least one rebuild always happens.
			long now = 0;

			//循环尝试
			while(true){
				//不断将之前的释放掉
				releaseRecord();
				//初始化
				initAudioRecord();

				//尝试打开
				if(startRecord()){

					return true;
				}

				//获取当前时间
				now = new Date().getTime();
				//判断是否超时，如果没有，则继续尝试，否则退出循环
				if(now - dt.getTime() >= timeoutMs){
					//超时
					DebugLog.getInstance().writeLog(logFileName,
							"blockForStartAudioRecord Timeout :"
									+ timeoutMs);
					break;
				}

				//如果stop信号到了，那么立即返回失败
				if(stopped){
					return false;
				}
			}

			return false;
		}

		return true;
	}


	/**
	 * 停止录音器
	 */
	protected void stopRecord(){
		try
		{
			if ((audioRecord != null) )
			{
				try
				{
					// Only an initialized recorder is stopped; exceptions are logged and swallowed
					// so callers can carry on.
					if (AudioRecord.STATE_INITIALIZED == audioRecord.getState())
					{
						audioRecord.stop();
					}
				}
				catch (IllegalStateException e)
				{
					DebugLog.getInstance().writeLog(logFileName,
							"audioRecord stop fail,state is wrong :"
									+ e.toString());
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

			DebugLog.getInstance().writeLog(logFileName,
					"RecordThread : stopAudioRecord exception :"
							+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 停止并释放录音器
	 */
	protected void releaseRecord(){
		// Serializes release between the recording thread and resumeRecording() callers, so the same
		// instance is not released twice.
		synchronized (releaseLock) {
			try
			{
				if (audioRecord != null)
				{
					// The recorder is stopped before release(), and the field is nulled so later
					// startRecord() calls fail until initAudioRecord() builds a new one.
					stopRecord();
					audioRecord.release();
					audioRecord = null;
				}
			}
			catch (Exception e)
			{
				DebugLog.getInstance().writeLog(logFileName,
						"RecordThread : releaseAudioRecord exception:"
								+ e.toString());
				e.printStackTrace();
			}
		}
	}

	/*------------------------------------------------------------------------------------------------------
				  * 线程控制相关
	  ------------------------------------------------------------------------------------------------------*/

	/**
	 * 录音线程初始化
	 */
	protected void initThread()
	{
		//设置线程优先级
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

		//实例化录音对象
		if (audioRecord == null) {
			// Only builds the recorder; recording begins later, when resumeRecording() calls
			// startRecord().
			initAudioRecord();
		}
	}


	/**
	 * 清理资源
	 */
	protected void cleanup()
	{
		releaseRecord();

		if (queue != null)
		{
			queue.clear();
		}
	}
}
