package com.symedex.androidtoolbox;

/**
 * Internal runnable that hides the currently showing progress dialog.
 */
final class DismissProgressTask implements Runnable{
	
	private Toolbox toolbox;
	
	DismissProgressTask(Toolbox toolbox){
		this.toolbox = toolbox;
	}
	
	@Override
	public final void run(){
		synchronized (toolbox) {
			if (toolbox.mProgressDialog != null){
				toolbox.mProgressDialog.dismiss();
				// Clearing the field lets the next ShowProgressTask create a new dialog.
				toolbox.mProgressDialog = null;
			}
		}
	}
}
