/*
 * Holds the fields of one communication frame and flattens them into bytes, either as a primitive
 * array or as a list of boxed bytes. Both serializers emit the same order: STX, type, frame number
 * and frame length each as two big-endian bytes, the data bytes, LRC, ETX, and then any extension
 * bytes. Nothing here computes the length or the LRC, so callers must set them through the setters
 * before serializing.
 */
package com.landicorp.liu.comm.api;

import java.util.ArrayList;
import java.util.List;

public class CommFrame 
{
	private byte frameSTX = 0;
	private byte frameETX = 0;
	
	private int frameNumber = 0;
	private short frameLength = 0;
	private byte frameType = 0;
	private byte frameLRC = 0;
	
	/**
	 * Raw lists whose elements are expected to be Byte objects; toByteArray casts each element to
	 * Byte, so any other element type throws ClassCastException there.
	 */
	private List frameData = null;
	private List frameExtension = null;
	
	public CommFrame()
	{
		frameSTX = 0;
		frameETX = 0;
		frameNumber = 0;
		frameLength = 0;
		frameType = 0;
		frameLRC = 0;
		frameData = null;
	}
	
	public byte getFrameType() {
		return frameType;
	}

	public void setFrameType(byte frameType) {
		this.frameType = frameType;
	}

	public int getFrameNumber() {
		return frameNumber;
	}

	public void setFrameNumber(int frameNumber) {
		this.frameNumber = frameNumber;
	}

	public short getFrameLength() {
		return frameLength;
	}

	public void setFrameLength(short frameLength) {
		this.frameLength = frameLength;
	}

	public byte getFrameLRC() {
		return frameLRC;
	}

	public void setFrameLRC(byte frameLRC) {
		this.frameLRC = frameLRC;
	}

	public byte getSTX() {
		return frameSTX;
	}

	public void setSTX(byte frameSTX) {
		this.frameSTX = frameSTX;
	}

	public byte getETX() {
		return frameETX;
	}

	public void setETX(byte frameETX) {
		this.frameETX = frameETX;
	}

	public List getFrameExtension() {
		return frameExtension;
	}

	public void setFrameExtension(List frameExtension) {
		this.frameExtension = frameExtension;
	}

	public List getFrameData() {
		return frameData;
	}

	public void setFrameData(List frameData) {
		this.frameData = frameData;
	}
	
	public byte[] toByteArray()
	{
		byte[] byteFrame = null; 
		int offset = 0;
		int buffLength = 0;
		
		if( this.frameExtension != null )
			buffLength += this.frameExtension.size();
		if( this.frameData != null )
			buffLength += this.frameData.size();
		//STX [1byte] + TYPE [1byte] + FRAME_NUM[2byte] + FRAME_LENGTH [2byte] + DATA LEN + FRAME_LRC[1byte] + ETX[1byte]
		buffLength += 8;	
		
		// Size is data count plus extension count plus the eight fixed bytes; for example, three
		// data bytes and no extension give an 11-byte array.
		byteFrame = new byte[buffLength];
		
		byteFrame[offset++] = frameSTX;
		byteFrame[offset++] = frameType;
		// Only the low 16 bits of frameNumber are written, high byte first: 0x1234 becomes 0x12,
		// 0x34, and 0x10001 becomes 0x00, 0x01.
		byteFrame[offset++] = (byte) ((frameNumber >> 8) & 0xFF);
		byteFrame[offset++] = (byte) (frameNumber & 0xFF);
		byteFrame[offset++] = (byte) ((frameLength >> 8) & 0xFF);
		byteFrame[offset++] = (byte) (frameLength & 0xFF);
		
		if( this.frameData != null )
		{
			for (int i=0; i < this.frameData.size(); i++, offset++)
				byteFrame[offset] = (Byte) this.frameData.get(i);
		}
		
		byteFrame[offset++] = frameLRC;
		byteFrame[offset++] = this.frameETX;
		
		// Extension bytes are appended after ETX, so they lie outside the STX…ETX span.
		if( this.frameExtension != null )
		{
			for (int i=0; i < this.frameExtension.size(); i++, offset++)
				byteFrame[offset] = (Byte) this.frameExtension.get(i);
		}
		
		return byteFrame;
	}
	
	public List toByteList()
	{
		int length = 0;
		
		if( this.frameExtension != null )
			length += this.frameExtension.size();
		if( this.frameData != null )
			length += this.frameData.size();
		//STX [1byte] + TYPE [1byte] + FRAME_NUM[2byte] + FRAME_LENGTH [2byte] + DATA LEN + FRAME_LRC[1byte] + ETX[1byte]
		length += 8;
		// Builds the same byte sequence as toByteArray with a presized capacity; addAll copies
		// elements without any type check, so non-Byte elements pass through unchanged here.
		List result = new ArrayList(length);
		
		result.add(this.frameSTX);
		result.add(this.frameType);
		result.add((byte) ((this.frameNumber >> 8) & 0xFF));
		result.add((byte) (this.frameNumber & 0xFF));
		result.add((byte) ((this.frameLength >> 8) & 0xFF));
		result.add((byte) (this.frameLength & 0xFF));
		if( this.frameData != null )
			result.addAll(this.frameData);
		result.add(this.frameLRC);
		result.add(this.frameETX);
		if( this.frameExtension != null )
			result.addAll(this.frameExtension);
			
		return result;
	}
}
