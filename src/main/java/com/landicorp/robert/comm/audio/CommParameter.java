/*
 * Wraps an AudioCommParam together with a CommParamLoader that loads and saves it by name. The
 * copy constructor reuses the source's AudioCommParam object, while copy() and clone() give the
 * new object its own cloneParam() copy.
 */
package com.landicorp.robert.comm.audio;

import com.landicorp.robert.comm.audio3.AudioCommParam;
import com.landicorp.robert.comm.audio3.CommParamLoader;

public class CommParameter implements Cloneable {
	private static final String TYPE_NAME = "audio";
	private AudioCommParam data;
	private CommParamLoader storage;
	private ConnectionType connectionType;

	public AudioCommParam getData() {
		return data;
	}

	public CommParameter() {
		data = new AudioCommParam();
		storage = new CommParamLoader(TYPE_NAME);
	}

	/**
	 * Copy constructor
	 * 
	 * @param source
	 */
	public CommParameter(CommParameter source) {
		// connectionType is left null, and data is the same object as in source.
		if (null != source.data)
			this.data = source.data;
		else
			this.data = null;
		this.storage = new CommParamLoader(TYPE_NAME);
	}

	public CommParameter(Object data, ConnectionType type) {
		this();
		connectionType = type;
		// Audio-jack data is cloned from the given object; for Bluetooth, the default
		// AudioCommParam created by this() is kept.
		switch (connectionType) {
		case TYPE_AUDIOJACK:
			AudioCommParam param = (AudioCommParam) data;
			this.data = param.cloneParam();
			break;
		case TYPE_BLUETOOTH:
			break;
		}

	}

	@Override
	public synchronized String toString() {
		String content = "";
		if (null != data)
			content += data.toString();
		return content;
	}

	public synchronized CommParameter copy() {
		CommParameter newParam;
		try {
			// super.clone copies fields as they are, so storage and connectionType are shared with
			// the original and only data is cloned.
			newParam = (CommParameter) super.clone();
			if (null != this.data)
				newParam.data = this.data.cloneParam();
			else
				newParam.data = null;
			return newParam;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized boolean load(String name) {
		// A failed load leaves data null, and save then returns false until a later load succeeds.
		data = (AudioCommParam) storage.loadFromFile(name);
		if (null != data)
			return true;
		return false;
	}

	public synchronized boolean save(String name) {
		if (null == data)
			return false;
		return storage.saveToFile(name, data);
	}

	public Object clone() {
		return copy();
	}
}
