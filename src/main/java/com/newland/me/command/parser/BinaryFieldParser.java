package com.newland.me.command.parser;

/**
 * 二进制域，与{@link ByteArrayFieldParser}相同，原样收发。
 */
public class BinaryFieldParser extends ByteArrayFieldParser {
}
