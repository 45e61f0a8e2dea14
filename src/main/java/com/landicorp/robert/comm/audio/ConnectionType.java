package com.landicorp.robert.comm.audio;

/**
 * The link a CommParameter belongs to: the audio jack keeps a copy of its AudioCommParam,
 * Bluetooth keeps an empty one.
 */
public enum ConnectionType {
	TYPE_AUDIOJACK, TYPE_BLUETOOTH
}
