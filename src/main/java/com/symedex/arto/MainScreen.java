/*
 * Holds a photo layer and a UI layer drawn over it, and passes the libGDX screen callbacks to
 * both. init must run before show or render because it creates the stages, and it also installs
 * the app-wide error handler, which shows errors in a platform dialog.
 */
package com.symedex.arto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.symedex.arto.effect.Effect;

public class MainScreen implements Screen{
	private PhotoStage mPhotoStage;
	private UIStage mUIStage;

	public void init(Effect.Maker ... effectMakers) {
		mPhotoStage = new PhotoStage();
		mUIStage = new UIStage();
		Arto.instance().setErrorHandler(new Arto.ErrorHandler(){
			@Override
			public void handle(int errno, String err) {
				Arto.platform().showErrorHandlerDialog(err);
			}
		});
		mPhotoStage.init();
		mUIStage.init(effectMakers);
	}
	public PhotoStage getPhotoStage(){
		return mPhotoStage;
	}
	public UIStage getUIStage(){
		return mUIStage;
	}
	@Override
	public void dispose() {
		mPhotoStage.dispose();
		mUIStage.dispose();
	}
	@Override
	public void hide() {
		// Hiding disposes both stages, so this screen cannot be shown again afterwards.
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void render(float deltaTime) {
		//TL! rendering order from bottom to top : PhotoStage -> UIStage
		mPhotoStage.act(deltaTime);
		mPhotoStage.draw();
		mUIStage.act(deltaTime);
		mUIStage.draw();
	}

	@Override
	public void resize(int width, int height) {
		mPhotoStage.resize(width, height);
		mUIStage.resize(width, height);
	}

	@Override
	public void resume() {
	}
	@Override
	public void show() {
		// The UI stage is listed first, so it gets each input event before the photo stage.
		Gdx.input.setInputProcessor(new InputMultiplexer(mUIStage, mPhotoStage));
	}
}
