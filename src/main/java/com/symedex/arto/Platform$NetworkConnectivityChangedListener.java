package com.symedex.arto;

public interface Platform$NetworkConnectivityChangedListener{
	/**
	 * Registered through Platform.addListener; connected carries the new connectivity state.
	 */
	public void onConnectivityChanged(boolean connected);
}
