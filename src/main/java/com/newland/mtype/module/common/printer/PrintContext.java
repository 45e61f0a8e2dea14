package com.newland.mtype.module.common.printer;

/**
 * 打印上下文：打印的字库与行距。
 */
public class PrintContext {

	private WordStockType wordStockType;
	private int lineSpace;

	public PrintContext(WordStockType wordStockType, int lineSpace) {
		this.wordStockType = wordStockType;
		this.lineSpace = lineSpace;
	}

	public WordStockType getWordStockType() {
		return wordStockType;
	}

	public int getLineSpace() {
		return lineSpace;
	}
}
