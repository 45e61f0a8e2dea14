/*
 * Runs on its own looper and sends a 'C', 'D', 'P' or 'S' message, taken from msg.what and
 * msg.obj, to the peer over audio one sub frame at a time. Each sub frame from PacketTool is
 * encoded by the controller's play thread and played. A matching reply is then awaited on
 * controller.eventQueue, with resends up to resendLimit. Outcomes go to controller.listenHandler
 * as MSG_SEND plus a per-type result, or as MSG_ERROR. quit and the exit flag end a pending wait
 * and any later messages early.
 */
package com.landicorp.robert.comm.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.robert.comm.audio2.FrameCodec;
import com.landicorp.robert.comm.audio2.FrameSender;
import com.landicorp.robert.comm.audio2.PacketTool;
import com.landicorp.robert.comm.util.ConvertUtil;

public class SendHandler extends Handler 
{
	private CCommController controller;
	private boolean exit = false;
	/**
	 * Sequence number the next message's frames start from; handleMessage replaces it after each
	 * split.
	 */
	private short sequence = 0;
	
	private static final int ackTimeoutMs = 2000;
	private static final int defaultResendLimit = 3;
	private int resendLimit = defaultResendLimit;


	private static final short headerLength = 8;
	
	private PacketTool protocol= new PacketTool();
	/**
	 * Both names refer to the same PacketTool, so the split done through frameBuilder and the
	 * address and sequence set through frameCodec act on one shared state.
	 */
	private FrameSender frameBuilder = protocol;
	private FrameCodec frameCodec = protocol;
	
	/**
	 * The limit counts extra plays. Enabled gives 3, so a sub frame is played at most 4 times;
	 * disabled gives 0, so one unanswered play ends the send with an error.
	 */
	public void enableResend(boolean enableFlag)
	{
		if (enableFlag)
			resendLimit = defaultResendLimit;
		else
			resendLimit = 0;
	}
	
	public SendHandler(CCommController controller,Looper looper)
	{
		super(looper);
		this.controller = controller;
	}
	
	/**
	 * exit is set before the interrupt and the TYPE_CANCEL exit event, so a send waiting on
	 * eventQueue sees it on waking and returns.
	 */
	public void quit()
	{
		this.exit = true;
		this.getLooper().getThread().interrupt();
		// exit request
		controller.eventQueue.offer(new ControlMessage(controller,ControlMessage.TYPE_CANCEL,-1,-1,null));
		DebugLog.getInstance().writeLog("I-CCommController.txt","curThreadID = " + this.getLooper().getThread().getId() + " name:" + this.getLooper().getThread().getName());
	}
	
	@Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // After quit, every queued message is dropped unprocessed.
        if (this.exit)
        {
            DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - mExit is true,return and loss all msgs");
            return;
        }
		ControlMessage reply = null;
		
        int type = msg.what; 
        byte[] msgData = (byte[])msg.obj; 
		
        byte[] responseData = null;
        
        switch(type)
        {
	        case 'C':
	        case 'D':
			case 'P':
			case 'S':
			{
				type = (byte)msg.what;
	            // Reset comes first so that no address, sequence or length from the previous
	            // message carries into this split.
	            frameCodec.reset();
	            frameCodec.setAddress(controller.link.getAddress());
	            frameCodec.setSequence(sequence);
	            int subFrameCount = frameBuilder.split((byte)type, msgData);
	            // The next message starts at this message's length plus headerLength (8), cast to
	            // short. For example, a length of 100 gives 108, and values past 32767 wrap to
	            // negative.
	            sequence = (short) (frameCodec.getLength() + headerLength);
				
				// The sequence has already advanced by this point, so a message dropped for a
				// missing headset still moves the next message's sequence.
				if(controller.isHeadsetConnected() == false)
				{
					DebugLog.getInstance().writeLog("I-CCommController.txt", "SendHandler - Ready send but isDevicePresent = false,return");
					return;
				}
				

				DebugLog.getInstance().writeLog("I-CCommController.txt", "ready clear NotifyQueue.");
				
				// Replies left over from earlier exchanges are discarded so they cannot be taken
				// as this message's acknowledgement.
				controller.eventQueue.clear();
				
				DebugLog.getInstance().writeLog("I-CCommController.txt", "clear NotifyQueue complete.");
				
				for(int i =0; i < subFrameCount; i++)
				{
					int resendCount = 0;
					
					// Each sub frame is encoded once, and the same samples are replayed on every
					// resend.
					short[] samples = controller.playThread.encode(frameBuilder.getPacket(i).getFrame());
					// The wait covers playback plus ackTimeoutMs, so a frame that plays for 500 ms
					// gets 2500 ms to be answered.
					int resendMs = controller.playThread.getDurationMs(samples) + ackTimeoutMs;
					
					DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - sub frame data ["+i+"]:" + ConvertUtil.bytesToHex(frameBuilder.getPacket(i).toBytes(),true));
					
					resend:	while(true)
					{
						// Volume is set again before every play, including resends.
						controller.initMediaVolume();
						
						if(controller.isHeadsetConnected() == false)
						{
							DebugLog.getInstance().writeLog("I-CCommController.txt", "SendHandler - Sending but isDevicePresent = false,return");
							return;
						}
						
						DebugLog.getInstance().writeLog("I-CCommController.txt", "ready play [" + i + "]" + frameBuilder.getPacket(i));
						controller.playThread.writeSamplesWithCallback(samples,(byte)type,frameBuilder.getPacket(i).getSequence());
						
						DebugLog.getInstance().writeLog("I-CCommController.txt", "play ok to queue");

						if(!((type == 'A') || (type == 'N')))
						{
				        	// A null reply is handled further down as a timeout.
				        	reply = (ControlMessage) controller.eventQueue.pollWithTimeout(resendMs);
				        	
				        	if (this.exit)
				        	{
								DebugLog.getInstance().writeLog("I-CCommController.txt", "SendHandler - mExit is true,return");
				        		return;
					        }
					        else
					        {
					        	if(reply != null)
					        	{
					        		// exit request
					        		if (reply.getType() == ControlMessage.TYPE_CANCEL)
					        		{
					    	            DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - HanoutNotify.REQ_EXIT");
					        			return;
					        		}
					        			
					        		// success
									if (reply.getType() == ControlMessage.TYPE_DATA)
									{
										// A 'D' sub frame is acknowledged by an 'A' reply whose
										// sequence is the sub frame's plus 1, compared as a short.
										if ((type == 'D')
												&& 
											((reply.getFrameType() == 'A') &&
											(reply.getSequence() == (short)(frameBuilder.getPacket(i).getSequence() + 1))))
										{
											DebugLog.getInstance().writeLog("I-CCommController.txt", "SendHandler - HanoutNotify.REQ_SUCC recv ACK");
											reply = null;
											break resend;//success
										}
										else if((type != 'D') && (type == reply.getFrameType()))
										{
											responseData = reply.getPayload();
											
											DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - HanoutNotify.REQ_SUCC recv "+ type);
											
											reply = null;
											break resend;//success
										}
										else if ( (type == 'D')
												&& 
												((reply.getFrameType() == 'D') || (reply.getFrameType() == 'M')) 
													&& 
												((subFrameCount - i) <= 1))
										{
											DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - HanoutNotify.REQ_SUCC recv D/M "+ reply.getFrameType());
											break resend;//success
										}
					        		}
					        		// 1: write failure
					        		else if (reply.getType() == 1)
					        		{
					        			// Error code -3 goes to the listener, and the whole
					        			// message is abandoned without resending.
					        			controller.listenHandler.obtainMessage(ListenHandler.MSG_ERROR,-3,0,"AudioTrack write data fail.").sendToTarget();
					        			
					    	            DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - HanoutNotify.REQ_WRITE_FAIL");
										return;
					        		}
					        		else
					        		{
					        			DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - HanoutNotify.FAIL");
					        		}
					        	}
					        	else
					        	{
					        		if(this.exit)
					        		{
										DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - mHandoutNotifyQueue.decrease null but mExit = true");
										return;
					        		}
					        		else
					        		{
										DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - mHandoutNotifyQueue.decrease null but mExit = false");
					        		}
					        	}
					        }

					        resendCount++;
					        
					        if(resendCount > resendLimit)
					        {
					        	// On the final attempt, a null reply means the wait timed out
					        	// (code -2). A non-null reply means one arrived but matched no
					        	// rule (code -1).
					        	if (reply == null)
					        	{
									DebugLog.getInstance().writeLog("I-CCommController.txt", "SendHandler - resend max times - timeout");
									controller.listenHandler.obtainMessage(ListenHandler.MSG_ERROR, -2, 0, "Wait ack of sended sub data timeout.").sendToTarget();
					        	}
					        	else
					        	{
									DebugLog.getInstance().writeLog("I-CCommController.txt", "SendHandler - resend max times - ACK ERROR");
									controller.listenHandler.obtainMessage(ListenHandler.MSG_ERROR, -1, 0, "Deal with ACK of sended sub data wrong.").sendToTarget();
					        	}
								
					        	return;
					        }
					        
							// Cleared so the next attempt's outcome depends only on its own wait.
							reply = null;
							
							DebugLog.getInstance().writeLog("I-CCommController.txt","SendHandler - resend - " + resendCount);
						}
					}
				}
				
				// all sub frames sent, notify the listen handler
				controller.listenHandler.obtainMessage(ListenHandler.MSG_SEND, type, 0).sendToTarget();

				int resultWhat;
				// 'D' has no result message and returns here after MSG_SEND. The other types map
				// to their ListenHandler result, with responseData as the payload.
				switch(type)
				{	
					case 'C':
						resultWhat = ListenHandler.MSG_CANCEL;
						break;
					
					case 'P':
						resultWhat = ListenHandler.MSG_PARAMETER;
						break;
					
					case 'S':
						resultWhat = ListenHandler.MSG_SHUTDOWN;
						break;
					
					default:
						return;
				}
				
				controller.listenHandler.obtainMessage(resultWhat,responseData).sendToTarget();
	            DebugLog.getInstance().writeLog("I-CCommController.txt", "SendHandler - send to ListenHandler - " + resultWhat);
				
				break;
			}
        }
    }    
}
