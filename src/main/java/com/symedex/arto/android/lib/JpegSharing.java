package com.symedex.arto.android.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.symedex.androidtoolbox.ImageSharing;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the app's images and tells its listeners the most recently used sharing clients, with
 * their icons as textures.
 */
public class JpegSharing extends ImageSharing {

	public interface ClientsUpdatedListener {
		void onClientsUpdated(List<String> names, List<String> packageNames, List<Texture> icons);
	}

	private final List<ClientsUpdatedListener> mListeners = new ArrayList<ClientsUpdatedListener>();

	public JpegSharing(Activity activity) {
		super(activity, "image/*");
	}

	public void addListener(ClientsUpdatedListener listener) {
		mListeners.add(listener);
	}

	// Called from the super constructor: no fields of this class may be used here.
	@Override
	protected String getShareSubject() {
		return activity().getString(R.string.app_name);
	}

	@Override
	protected String getShareMessage() {
		return activity().getString(R.string.share_message);
	}

	/**
	 * Keeps the recent clients for the next start, then hands them on with textures made on the
	 * GL thread.
	 */
	@Override
	protected void onMostRecentClientsUpdated(List<String> recentPackages, List<String> recentLabels,
			List<Bitmap> recentIcons) {
		updateMostRecentClients();
		final List<String> packages = new ArrayList<String>(recentPackages);
		final List<String> labels = new ArrayList<String>(recentLabels);
		final List<Bitmap> icons = new ArrayList<Bitmap>(recentIcons);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				List<Texture> textures = new ArrayList<Texture>(icons.size());
				for (Bitmap icon : icons) {
					Texture texture = new Texture(icon.getWidth(), icon.getHeight(), Pixmap.Format.RGBA8888);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, icon, 0);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					textures.add(texture);
				}
				for (ClientsUpdatedListener listener : mListeners) {
					listener.onClientsUpdated(labels, packages, textures);
				}
			}
		});
	}
}
