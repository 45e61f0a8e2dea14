/*
 * Runs a background loop that pulls PCM sample buffers from a RecordThread, feeds each one to the
 * Decoder built from the CommSetting, and puts every completed frame in a SyncQueue that callers
 * drain with takeFrame. Use start() to launch it, because it starts the recorder before this
 * thread. While the audio log flag is set, raw buffers are held in pendingQueue and written out
 * after each successful decode. halt() ends both threads.
 */
package com.landicorp.robert.comm.audio2;

import java.util.LinkedList;
import java.util.Queue;

import com.landicorp.robert.comm.control.DebugLog;
import com.landicorp.robert.comm.control.LogConfig;
import com.landicorp.robert.comm.decode.DecodeState;
import com.landicorp.robert.comm.decode.Decoder;
import com.landicorp.robert.comm.audio3.CommSetting;
import com.landicorp.robert.comm.util.ConvertUtil;
import com.landicorp.robert.comm.util.FileLog;

public class DecodeThread extends Thread
{
	private static final String LOG_FILE_NAME = "I-DecodeThread.txt";
	private RecordThread audioRecorder = null;
	/**
	 * run() checks this at the top of each pass. It is volatile so that a halt() from another
	 * thread is seen by the loop.
	 */
	private volatile boolean stopped = false;

	private SyncQueue dataQueue = new SyncQueue();
	private CommSetting device;
	private Decoder decoder = null;
	/**
	 * Holds the raw sample buffers gathered since the last successful decode, kept only for the
	 * audio debug dump.
	 */
	private Queue pendingQueue = new LinkedList();
	private DecodeState decodeState;

	public DecodeThread(CommSetting device)
	{
		super();
		this.device = device;

		decoder = device.createDecoder();
	}

	/**
	 * Hands out frames that run() queued after a DECODE_COMPLETE state. SyncQueue.poll decides
	 * what happens on an empty queue.
	 */
	public byte[] takeFrame()
	{
		return (byte[]) dataQueue.poll();
	}

	public byte[] takeFrame(Long timeout)
	{
		return (byte[]) dataQueue.pollWithTimeout(timeout);
	}

	/**
	 * Drops buffered samples and undelivered frames, then re-applies the device settings to the
	 * decoder. Called before the loop starts and after a successful pause.
	 */
	public void releaseResources()
	{
		if (audioRecorder != null)
			audioRecorder.clearQueue();

		if (dataQueue != null)
			dataQueue.clear();

		if(decoder != null)
			decoder.configure(device);
	}

	public boolean pauseRecording()
	{
		// Buffers are cleared only when the recorder reports that the pause worked. Otherwise
		// nothing is touched and false is returned.
		if ((audioRecorder != null) && (audioRecorder.pause()))
		{
			releaseResources();
			return true;
		}
		return false;
	}

	public boolean resumeRecording()
	{
		if (audioRecorder != null)
		{
			return audioRecorder.resumeRecording();
		}
		return false;
	}

	/**
	 * Terminates the recorder first, then sets the flag and interrupts this thread, so a wait
	 * inside the loop does not hold up the exit.
	 */
	public void halt()
	{
		if (audioRecorder != null)
			audioRecorder.terminate();

		stopped = true;
		interrupt();
	}

	private void resetResources()
	{
		releaseResources();
	}

	private void closeResources()
	{
		if (audioRecorder != null)
			audioRecorder.terminate();

		if (dataQueue != null)
			dataQueue.clear();
	}

	/**
	 * Overrides Thread.start after resetting the stopped flag. The recorder is created only once,
	 * as a daemon, and is started before the decode thread.
	 */
	public synchronized void start()
	{
		stopped = false;

		if (audioRecorder == null)
		{
			audioRecorder = new RecordThread(device);
			audioRecorder.setDaemon(true);
		}

		audioRecorder.start();

		super.start();
	}

	public void run()
	{
		// The whole loop holds this object's monitor, so the synchronized start() cannot run on
		// this instance until run() returns.
		synchronized (this)
		{
			super.run();

			try
			{
				resetResources();

				while (!stopped)
				{	
					// A null buffer skips to the next pass, so the stopped flag is checked again.
					short[] pcm = audioRecorder.takeSamples();
					if (pcm == null)
						continue;	
					
					DebugLog.getInstance().writeBytes("DecodeThread_RecordFile.pcm", ConvertUtil.shortsToBytes(pcm));
					// Buffered before decoding, so the dump after a successful decode includes the
					// buffer that completed it.
					enqueueSamples(pcm);

					byte[] frame = decoder.decode(pcm);
					this.decodeState = decoder.getState();
					// Only DECODE_COMPLETE is acted on. Any other state moves on to the next
					// buffer, and pendingQueue keeps growing while audio logging is on.
					switch (this.decodeState) {
					case DECODE_COMPLETE:
						this.dataQueue.offer(frame);

						DebugLog.getInstance().writeLog(LOG_FILE_NAME, "Decode complete,length:" + frame.length);
						DebugLog.getInstance().writeLog(LOG_FILE_NAME, "Decode Stream:"+ConvertUtil.bytesToHex(frame, true));

						flushToFile(pendingQueue, "SUCCESS");
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Runs on a normal stop and after any exception: it terminates the recorder and
				// discards queued frames.
				closeResources();
			}
		}
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	/**
	 * Clearing when the flag is off stops the queue from holding buffers gathered before logging
	 * was turned off.
	 */
	protected void enqueueSamples(short[] pcm){
		if((DebugLog.getInstance().getLevel() & LogConfig.FLAG_LOGCAT_AUDIO) != 0){
			pendingQueue.offer(pcm);
		}else{
			pendingQueue.clear();
		}
	}
	
	protected void flushToFile(Queue queue, String fileType){
		//Samples are only kept while the debug level has a bit of FLAG_LOGCAT_AUDIO set.
		if((DebugLog.getInstance().getLevel() & LogConfig.FLAG_LOGCAT_AUDIO) == 0){
			pendingQueue.clear();
			return;
		}
		
		// The name is built once, e.g. DecodeThread_RecordFile_SUCCESS_<millis>.pcm, so every
		// buffer drained in this call is written under the same name.
		StringBuilder fileNameBuilder = new StringBuilder("DecodeThread_RecordFile_");
		fileNameBuilder.append(fileType);
		fileNameBuilder.append("_");
		fileNameBuilder.append(System.currentTimeMillis());
		fileNameBuilder.append(".pcm");
		
		byte[] temp = null;
		while(queue.size() > 0){
			temp = ConvertUtil.shortsToBytes((short[])queue.poll());
			FileLog.writeBytes(fileNameBuilder.toString(), temp);
		}
	}
}
