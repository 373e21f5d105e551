package com.symedex.arto;

/**
 * Receives errors from Arto.handleError; errno is the value passed there, such as Arto.SUCCESS.
 */
public interface Arto$ErrorHandler {
	void handle(int errno, String err);
}
