package com.landicorp.liu.comm.api;

import java.util.List;

/**
 * One message: its frame type and its data bytes. A message without data (S, C, A, N) keeps
 * Data as null.
 */
public class CommData 
{
	private byte type = 0;
	public List Data = null;
	private int frameNum = 0;
	private boolean frameOver = false;

	public CommData(byte type, List data)
	{
		this.type = type;
		this.Data = data;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public List getData() {
		return Data;
	}

	public void setData(List data) {
		this.Data = data;
	}

	public void setFrameNum(int frameNum) {
		this.frameNum = frameNum;
	}

	public void setFrameOver(boolean frameOver) {
		this.frameOver = frameOver;
	}
}
