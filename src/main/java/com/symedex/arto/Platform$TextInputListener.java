package com.symedex.arto;

public interface Platform$TextInputListener {
	public void onTextInputAccepted(String text);
	/**
	 * The text is passed on cancel too, not only on accept.
	 */
	public void onTextInputCanceled(String text);
}
