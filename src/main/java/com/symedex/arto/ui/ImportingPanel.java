/*
 * Lets the user pick a photo source (gallery, camera or Flickr) and a maximum resolution, then
 * scales the delivered image and hands it to the photo frame. The source buttons call the
 * platform, which later delivers the image through onGetImage. That method keeps the original
 * texture in mImportedImage and imports a scaled clone. The resolution bar's buttons feed
 * setResolutionMode, which recomputes the bound and, when an original is held, re-imports a fresh
 * clone at the new size. The bar is built inside the constructor and sets the initial mode there,
 * so the bound is in place before any image can arrive.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.symedex.arto.Arto;
import com.symedex.arto.Platform;
import com.symedex.arto.Resource;
import com.symedex.arto.UIStage;
import com.symedex.arto.jni.JniRenderer;

public class ImportingPanel extends Panel {
	/**
	 * A zero bound means no scaling: prepareImage keeps the source size.
	 */
	final private int FULL_RESOLUTION = 0;
	private int mResolutionBound = FULL_RESOLUTION;
	private String mResolutionMode = "Full";
	/**
	 * Original texture from the last onGetImage, kept so resolution changes rescale from it rather
	 * than from an already scaled copy; it is disposed when replaced.
	 */
	Texture mImportedImage = null;
	private final CommandButton mCameraButton;
	private final ResolutionBar mResolutionBar;
    private ImportingSidePanel mSidePanel;
	
	public ImportingPanel()
	{
		row().expandY();
		addMainAction("gallery", "Gallery");
		mCameraButton = addMainAction("camera", "Camera");
		// Local and final so the connectivity listener below can enable or disable it.
		final CommandButton flickrButton = addMainAction("flickr", "Flickr");
		
		row().expandY();
		mResolutionBar = new ResolutionBar(this);
		add(mResolutionBar).center().colspan(3);

        mSidePanel = new ImportingSidePanel();
        addActor(mSidePanel);
        // Navigation arrows start hidden; show turns them on again from the photo frame's state.
        mSidePanel.enableNavigation(false, false);

		if (!Arto.platform().hasCamera())
			mCameraButton.disable();
		
		Arto.platform().addListener(new Platform.NetworkConnectivityChangedListener() {
			public void onConnectivityChanged(boolean connected) {
				if (connected)
					flickrButton.enable();
				else
					flickrButton.disable();
			}
		});
		
		Arto.platform().analyticsSetScreenName("Importing Panel");
	}

    private void importFromCamera() {
		Arto.platform().takePicture();
		Arto.platform().analyticsSendEvent("Importing", "Camera");
    }

    private void importFromFlickr() {
		Arto.platform().pickFromFlickr();
		Arto.platform().analyticsSendEvent("Importing", "Flickr");
    }

	private void importFromGallery() {
		Arto.platform().pickFromGallery();
		Arto.platform().analyticsSendEvent("Importing", "Gallery");
	}

	/**
	 * Allocates a new texture of the target size in the source's format. Equal sizes take a plain
	 * native copy; otherwise the native renderer resamples from the source dimensions. The caller
	 * owns the returned texture.
	 */
	private Texture makeClone(Texture image, int width, int height) {
		Texture cloned = new Texture(width, height, image.getTextureData().getFormat());
		if ((width == image.getWidth()) && (height == image.getHeight())) {
			JniRenderer.copy(cloned.getTextureObjectHandle(),
						image.getTextureObjectHandle(), width, height);
		}
		else {
			JniRenderer.resize(cloned.getTextureObjectHandle(),
						width, height,
						image.getTextureObjectHandle(),
						image.getWidth(), image.getHeight());
        }

		cloned.setFilter(Texture.TextureFilter.Linear,
						 Texture.TextureFilter.Linear);
		return cloned;
	}

	/**
	 * Fits the image inside a square of side mResolutionBound, keeping aspect ratio by scaling the
	 * longer side to the bound. Example: 4000x3000 with bound 1024 gives ratio 0.75, so 1024x768,
	 * and 3000x4000 gives 768x1024. Images smaller than the bound are scaled up, and sizes are
	 * truncated to int.
	 */
	private Texture prepareImage(Texture image) {
		float width = image.getWidth();
		float height = image.getHeight();
		if (mResolutionBound != FULL_RESOLUTION) {
			if (width > height) {
				float ratio = height / width;
				width = mResolutionBound;
				height = ratio * mResolutionBound;
			}
			else {
				float ratio = width / height;
				width = mResolutionBound * ratio;
				height = mResolutionBound;
			}
		}
		return makeClone(image, (int) width, (int)height);
	}

    /**
     * Maps a resolution button name to a pixel bound. "Screen" uses the larger display side, and
     * any other unlisted name, including "Full", means full resolution. The mode string is always
     * stored for analytics. The image is re-imported only when the bound actually changes, and it
     * keeps the frame's current sharable flag.
     */
    final void setResolutionMode(String mode) {
		int resolutionBound = FULL_RESOLUTION;
		if (mode == "640")
			resolutionBound = 640;
		else if (mode == "800") {
			resolutionBound = 800;
		}
		else if (mode == "1024") {
			resolutionBound = 1024;
		}
		else if (mode == "1280") {
			resolutionBound = 1280;
		}
		else if (mode == "Screen") {
			resolutionBound = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}

		mResolutionMode = mode;

		if (resolutionBound != mResolutionBound) {
			mResolutionBound = resolutionBound;

			if (mImportedImage != null) {
				Texture image = prepareImage(mImportedImage);
				PhotoFrame photoFrame = Arto.instance().
										  getPhotoStage().getPhotoFrame();
				photoFrame.importPhoto(image, photoFrame.getPhotos().isSharable());
			}
		}
    }

    
	@Override
	public void handleCommand(String command, Button button) {
		// Commands are the names given to addMainAction in the constructor; anything else trips
		// the assertion when assertions are enabled.
		if (command == "gallery") {
			importFromGallery();
		}
		else if (command == "camera") {
			importFromCamera();
		}
		else if (command == "flickr") {
			importFromFlickr();
		}
		else {
			assert(false);
		}
	}

	@Override
	public void hide(float duration, Transition transition) {
		super.hide(duration, transition);	

		// The resolution is reported only when leaving forward, not when going back.
		if (transition == Transition.FORWARD) {
			Arto.platform().analyticsSendEvent("Importing: resolution",
											   mResolutionMode);
		}
	}

	@Override
	public void layout() {
		float height = Gdx.graphics.getHeight();
		// Top padding is 20% of the screen height and bottom padding 10%. They are recomputed on
		// every layout so they follow rotation.
		pad(height * 0.2f, 0, height * 0.1f, 0);
		super.layout();
	}
	
	public void onGetImage(Texture image, boolean sharable)
	{
		// Only the previous original is disposed here; clones already handed to the photo frame
		// are not touched.
		if (mImportedImage != null) {
			mImportedImage.dispose();
		}
		
		mImportedImage = image;
		Texture preImage = prepareImage(image);

		Arto.instance().getPhotoStage().getPhotoFrame().
							importPhoto(preImage, sharable);

		// A square image counts as portrait. The device rotates only when the image and UI
		// orientations differ, and it does so before advancing to the next panel.
		boolean isPortrait = image.getHeight() >= image.getWidth();
		if (isPortrait && !Arto.instance().getUIStage().isPortrait()) {
			Arto.platform().rotateToPortrait();
		}
		else if (!isPortrait && Arto.instance().getUIStage().isPortrait()) {
			Arto.platform().rotateToLandscape();
		}  
		
		Arto.instance().getUIStage().nextPanel();
	}

	@Override
	public void show(float duration, Transition transition) {
		super.show(duration, transition);

        // Enable the navigation arrows according to the photo frame's state
        PhotoFrame photoFrame = Arto.instance().getPhotoStage().getPhotoFrame();
        // The previous arrow shows only when an effect exists, and the next arrow only when a
        // photo is loaded.
        mSidePanel.enableNavigation(photoFrame.hasEffect(), photoFrame.hasPhoto());
        
        Arto.instance().getUIStage().showHelpButton(true);

        Arto.platform().analyticsSetScreenName("Importing Panel");
	}

	@Override
	public void showHelp() {
		UIStage.HelpOverlay helpOverlay =
			Arto.instance().getUIStage().addHelpOverlay();
		// Callouts sit above and below in portrait. In landscape they move to the corners, with
		// the resolution note shifted left by 40% of the bar's width.
		if (Arto.instance().getUIStage().isPortrait()) {
			helpOverlay.addHelp(mCameraButton, "import photo from",
								InfoOverlay.Info.Anchor.N);
			helpOverlay.addHelp(mResolutionBar,
								"maximum resolution of photo\nto be scaled within",
								InfoOverlay.Info.Anchor.S,
								0,
								mResolutionBar.getPrefHeight()*.2f);
		}
		else {
			helpOverlay.addHelp(mCameraButton, "import photo from",
					InfoOverlay.Info.Anchor.NE);
			helpOverlay.addHelp(mResolutionBar,
								"maximum resolution of photo\nto be scaled within",
								InfoOverlay.Info.Anchor.SW,
								-mResolutionBar.getPrefWidth()*.4f,
								mResolutionBar.getPrefHeight()*.2f);
		}
		helpOverlay.show();
	}
	

	@Override
	public Color tint() {
		return Resource.BLACK_90;
	}

	/**
	 * Row of mutually exclusive resolution buttons under a title. Its button group keeps one
	 * checked, and only the clicked button's info label is shown.
	 */
	class ResolutionBar extends Table
	{
		final ImportingPanel panel;
		
		public ResolutionBar(ImportingPanel panel) {
			super();
			this.panel = panel;
			
			row();
			add(mTitleLabel = new Label("Resolution", Resource.instance())).colspan(3);
			row().padTop(mTitleLabel.getHeight() * 0.6f);
			
			// The preset depends on the larger screen side. For example, 1920x1080 exceeds 1536
			// and gets 1280, and 1280x800 falls in the 1200–1536 range and gets 1024.
			float maxSize = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			if (maxSize <= 960) {
				addCommand("640", "Good for sharing & small prints").setChecked(true);
			}
			else if (maxSize <= 1200) {
				addCommand("800", "Great for sharing & 3x5\" prints").setChecked(true);
			}
			else if (maxSize <= 1536) {
				addCommand("1024", "Great for sharing & 4x6\" prints").setChecked(true);
			}
			else {
				addCommand("1280", "Great for sharing & 4x6\" prints").setChecked(true);
			}
			ResButton screenButton = addCommand("Screen", "Best for screen viewing");
			ResButton fullButton = addCommand("Full", "Best for large prints");
			// When features are locked, Screen and Full get lock overlays but still join the
			// group.
			if (Arto.instance().isFeatureLocked()) {
				addActor(new FeatureLock(screenButton));
				addActor(new FeatureLock(fullButton));
			}
			
			// Pushes the preselected mode to the panel so its bound matches the UI from the start.
			// mButtonGroup, though declared below, is initialized before this constructor body
			// runs.
			panel.setResolutionMode(mButtonGroup.getChecked().getName());
		}
		
		private ResButton addCommand(String text, String info)
		{
			ResButton btn = new ResButton(this, text, info);
			// Horizontal spacing is 60% of the button's preferred height, and uniform() gives
			// every button the same cell size.
			float padding = btn.getPrefHeight() * 0.6f;
			add(btn).space(0, padding, 0, padding).uniform().fillX();
			mButtonGroup.add(btn);
			return btn;
		}
		
		ButtonGroup<ResButton> mButtonGroup = new ButtonGroup<ResButton>();
		Label mTitleLabel;

		/**
		 * Hides every group button's label except the given one, so at most one description is
		 * visible.
		 */
		final void hideInfoLabel(Button exception)
		{
			Array<ResButton> buttons = mButtonGroup.getButtons();
			for (ResButton btn : buttons) {
				if (btn != exception)
					btn.hideInfoLabel();
			}
		}
		
		class ResButton extends TextCommandButton
		{
			final ResolutionBar resolutionBar;
					
			public ResButton(ResolutionBar resolutionBar, String text, String info) {
				super(text, info);
				this.resolutionBar = resolutionBar;
				// The label stays hidden until the button is clicked.
				getInfoLabel().setVisible(false);
			}

			@Override
			protected void onClicked() {
				// showInfoLabel hides the sibling labels first; then the mode is applied to the
				// panel.
				showInfoLabel();
				resolutionBar.panel.setResolutionMode(getName());
			}
			
			@Override
			public void showInfoLabel() {
				resolutionBar.hideInfoLabel(this);
				super.showInfoLabel();
			}
		}
	}
}
