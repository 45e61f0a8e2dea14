/*
 * Holds one queued batch of PCM samples for a PlayThread, plus the handler arguments used when
 * notifyOnDone asks for a completion message.
 */
package com.landicorp.robert.comm.audio2;

public class PlayRequest {
	final PlayThread owner;
	
	public int callbackArg1 = -1;
	public int callbackArg2 = -1;
	public boolean notifyOnDone = false;
	
	public short[] samples = null; 
	
	public PlayRequest(PlayThread owner , short[] samples){
		this.owner = owner;
		
		callbackArg1 = -1;
		callbackArg2 = -1;
		notifyOnDone = false;
		
		this.samples = null;
		this.samples = samples;
	}
}
