package com.landicorp.liu.comm.api;

/**
 * A received frame that does not parse; the error type is one of FrameUtil's FRAME_* codes.
 */
public class FrameParseException extends Exception
{
	private int errorType = 0;

	public FrameParseException(String message)
	{
		super(message);
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
}
