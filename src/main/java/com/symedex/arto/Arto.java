/*
 * Drives the app's libGDX lifecycle as a singleton: a backend calls initInstance with a Platform
 * and effect makers, then create starts the JNI layers and shared managers and shows the one
 * MainScreen. Static accessors expose the instance and platform until dispose clears them, errors
 * go to an optional handler, and one queued task runs after create or the next resume.
 */
package com.symedex.arto;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.symedex.arto.effect.Effect;
import com.symedex.arto.jni.JniContext;
import com.symedex.arto.jni.JniDarkroom;
import com.symedex.arto.jni.JniRenderer;
import com.symedex.arto.toolbox.FrameBuffer;
import com.symedex.arto.toolbox.SystemInfo;

public class Arto extends Game {
	public interface ErrorHandler {
		void handle(int errno, String err);
	}

	static {
		// Runs when the class is first initialised, so the native library behind the Jni classes
		// is loaded before init calls them.
		System.loadLibrary("Arto");
	}

	public static final int SUCCESS = 0;
	public static final int ERROR_SHADER_COMPILATION = 1;
	public static final int ERROR_SHADER_LINKING = 2;
	public static final int UNKNOWN_ERROR = 0xFFFF;

	private Runnable mPreRunningTask = null;

	private static Arto INSTANCE = null;
	private MainScreen mMainScreen;
	private Effect.Maker[] mEffectMakers;
	private FrameBuffer mFBO;
	private static Platform PLATFORM = null;
	private ErrorHandler mErrorHandler = null;

	private Arto(Effect.Maker ... effectMakers){
		mEffectMakers = effectMakers;
		mMainScreen = new MainScreen();
	}

	private void init(){
		JniContext.init();
		JniRenderer.init();
		JniDarkroom.init();
		// SystemInfo reads PLATFORM, so initInstance must have run before libGDX calls create.
		SystemInfo.init(PLATFORM);
		Resource.init();
		SoundManager.init();
		Settings.init();
		mFBO = new FrameBuffer();
	}

	public static Arto initInstance(Platform plat, Effect.Maker ... effectMakers){
		// This check only runs with assertions enabled; otherwise a second call replaces the
		// instance.
		assert INSTANCE == null : "Arto has been initialized already";
		INSTANCE = new Arto(effectMakers);
		Arto.PLATFORM = plat;
		return INSTANCE;
	}

	public static Arto instance(){
		return Arto.INSTANCE;
	}

	public static Platform platform(){
		return Arto.PLATFORM;
	}

	@Override
	public void dispose(){
		// Because INSTANCE is cleared at the end, a second dispose call does nothing.
		if(INSTANCE != null){
			super.dispose();
			JniContext.dispose();
			JniRenderer.dispose();
			JniDarkroom.dispose();
			Resource.release();
			SoundManager.dispose();
			mFBO.dispose();

			mFBO=null;
			PLATFORM=null;
			INSTANCE=null;
		}
	}

	@Override
	public void create() {
		init();
		mMainScreen.init(mEffectMakers);
		setScreen(mMainScreen);
		// With continuous rendering off, frames are drawn only on request or input, so the first
		// frame is requested here and UI actions request the frames after it.
		Gdx.graphics.setContinuousRendering(false);
		Gdx.graphics.requestRendering();
		getUIStage().setActionsRequestRendering(true);
		// The queued task runs at most once, on whichever of create or resume comes first, and is
		// then cleared.
		if(mPreRunningTask!=null){
			mPreRunningTask.run();
			mPreRunningTask=null;
		}
	}

	public MainScreen getMainScreen(){
		return mMainScreen;
	}

	public FrameBuffer getFBO(){
		return mFBO;
	}

	public PhotoStage getPhotoStage(){
		return getMainScreen().getPhotoStage();
	}

	public UIStage getUIStage(){
		return getMainScreen().getUIStage();
	}

	public void resetToImportingPhase(Runnable onImportPanelShown){
		getUIStage().gotoImportPanel(onImportPanelShown);
	}

	public void onGetImage(Texture tex, boolean sharable){
		getUIStage().onGetImage(tex, sharable);
	}

	public void setErrorHandler(ErrorHandler eh){
		mErrorHandler = eh;
	}
	public void handleError(int errno, String err){
		if(mErrorHandler!=null)mErrorHandler.handle(errno, err);
	}

	public void setPreRunningTask(Runnable task){
		mPreRunningTask = task;
	}
	@Override
	public void resume(){
		super.resume();
		if(mPreRunningTask!=null){
			mPreRunningTask.run();
			mPreRunningTask=null;
		}
	}

	public boolean isFeatureLocked(){
		return Arto.platform().isAdsVersion();
	}
}
