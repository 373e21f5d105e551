package com.symedex.androidtoolbox;

/**
 * Callback functions that are triggered from download operations
 *
 */
public class ProgressCallback {

	/**
	 * Determine if the process is already canceled
	 * @return True if the process is already canceled. Otherwise, false.
	 */
	public boolean isCanceled(){
		// The default never cancels. Subclasses override only the callbacks they need, since the
		// others are no-ops.
		return false;
	}
	
	public void onDecoding(int imageWidth, int imageHeight){
		
	}
	
	public void onDownloading(int imageWidth, int imageHeight){
		
	}
	
	public void onFinishing(){
		
	}
	
	public void onPreparing(){
		
	}
}
