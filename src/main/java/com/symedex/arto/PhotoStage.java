/*
 * Stage holding a single PhotoFrame actor; it forwards view mode, move mode and original-toggle
 * calls to that frame, and clears the screen before drawing it.
 */
package com.symedex.arto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.symedex.arto.ui.PhotoFrame;
import com.symedex.arto.ui.PhotoStack;

public class PhotoStage extends Stage{
	private PhotoFrame mPhotoFrame;

	public void init(){
		addActor(mPhotoFrame = new PhotoFrame());
	}
	public void resize(int width, int height){
		// Does nothing when the size is unchanged; otherwise the world size is set to the pixel
		// size, so one world unit is one pixel and the camera is recentred.
		if(width!=getWidth() || height!=getHeight()){
			getViewport().setWorldSize(width, height);
			getViewport().update(width, height, true);
			mPhotoFrame.invalidate();
		}
	}
	@Override
	public void dispose(){
		super.dispose();
		mPhotoFrame.dispose();
	}

	public void setViewMode(PhotoFrame.ViewMode viewMode){
		mPhotoFrame.setViewMode(viewMode);
	}
	public void enableMoveMode(boolean enabled){
		mPhotoFrame.enableMoveMode(enabled);
	}
	public void showOriginal(boolean original){
		mPhotoFrame.showOriginal(original);
	}
	public PhotoFrame getPhotoFrame(){
		return mPhotoFrame;
	}
	public PhotoStack getPhotos(){
		return mPhotoFrame.getPhotos();
	}

	@Override
	public void draw(){
		Gdx.gl20.glClearColor(0.1f, 0.1f, 0.1f, 1.0f);
		// Clears to dark grey; the coverage bit is added only when the buffer uses coverage
		// sampling.
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling?GL20.GL_COVERAGE_BUFFER_BIT_NV:0));
		super.draw();
	}
}
