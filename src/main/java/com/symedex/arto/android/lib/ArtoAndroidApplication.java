/*
 * Turns an abstract libGDX Android activity into the Platform services the Arto engine calls:
 * image import, saving and sharing renders, analytics, dialogs, toasts, network watching and
 * immersive fullscreen. onCreate builds the engine from the effect makers a subclass supplies,
 * then the UI handler, sharing helper and toolbox, checks external storage and installs the GL
 * view. Images from the gallery, the camera, the picker activity or a send intent arrive through
 * onActivityResult or the intent handlers and are queued on the engine. LoadImage then decodes
 * them off the UI thread and uploads them as a texture on the GL thread before they reach the
 * engine. Exports read the texture's pixels natively first, then encode and write the file in a
 * runnable handed to startProgressDialog, and most UI work from other threads is posted through
 * mUIHandler, so onCreate must run before these methods are used.
 */
package com.symedex.arto.android.lib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.symedex.feedback.AppStore;
import com.symedex.androidtoolbox.PlusOneDialog;
import com.symedex.androidtoolbox.ProgressCallback;
import com.symedex.androidtoolbox.ProgressTask;
import com.symedex.androidtoolbox.Toolbox;
import com.symedex.arto.Arto;
import com.symedex.arto.Platform;
import com.symedex.arto.effect.Effect;
import com.symedex.arto.jni.JniRenderer;
import com.symedex.arto.toolbox.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for Android App
 */
public abstract class ArtoAndroidApplication extends AndroidApplication implements
    Platform, TextInputOverlay.TextInputHandler {

  /**
   * Background task that decodes the image at mImageUri into a Bitmap, capped by the GL maximum
   * texture size, while showing progress messages in the task's dialog. On success the bitmap
   * becomes a linear-filtered RGBA texture on the GL thread and is handed to mOnTexCreated with
   * the sharable flag; on a null result a failure toast appears instead.
   */
  class LoadImage extends ProgressTask<Bitmap> {
    Uri mImageUri;

    /**
     * Passed through unchanged to the callback; the picker path sets it from the image's license
     * extra, and the other import paths pass true.
     */
    boolean mSharable;

    OnTextureCreated mOnTexCreated;

    public LoadImage(Context ctx, Uri imageUri, boolean sharable, OnTextureCreated onTexCreated) {
      super(ctx, null, "Preparing to load...");
      getDialog().setButton(DialogInterface.BUTTON_NEGATIVE,
          "Cancel",
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });
      mImageUri = imageUri;
      mSharable = sharable;
      mOnTexCreated = onTexCreated;
    }

    /**
     * Called from the task's cancel path, which need not be the UI thread, so the toast is built
     * inside a runnable posted to mUIHandler and the string id is resolved there.
     */
    private void toast(final int strId) {
      mUIHandler.post(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(ArtoAndroidApplication.this,
              ArtoAndroidApplication.this.getString(strId),
              Toast.LENGTH_SHORT)
              .show();
        }
      });
    }

    private void toastLoadingCanceled() {
      toast(R.string.load_canceled);
    }

    private void toastLoadingFailed() {
      toast(R.string.load_failed);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected Bitmap doInBackground(Void... params) {
      // Handed to the toolbox loader, which reports each loading stage through it and polls
      // isCanceled so a cancelled task can stop early.
      ProgressCallback progressCallback = new ProgressCallback() {
        // The loader calls back on the worker thread, so dialog text changes are posted to the UI
        // thread.
        private void postMessage(final String msg) {
          mUIHandler.post(new Runnable() {
            @Override
            public void run() {
              getDialog().setMessage(msg);
            }
          });
        }

        @Override
        public boolean isCanceled() {
          return LoadImage.this.isCancelled();
        }

        @Override
        public void onDecoding(int imageWidth, int imageHeight) {
          // For a 4000 by 3000 image this shows "Decoding [4000 x 3000]... (may take a while)";
          // the lint suppression above covers this locale-dependent format.
          String message = "Decoding [%d x %d]... (may take a while)";
          postMessage(String.format(message, imageWidth, imageHeight));
        }

        @Override
        public void onDownloading(int imageWidth, int imageHeight) {
          String message = "Downloading [%d x %d]... (may take a while)";
          postMessage(String.format(message, imageWidth, imageHeight));
        }

        @Override
        public void onFinishing() {
          postMessage("Finishing...");
        }

        @Override
        public void onPreparing() {
          postMessage("Preparing...");
        }
      };

      // The GL maximum texture size is passed as the size limit so the result can be uploaded as a
      // single texture.
      Bitmap bm = mToolbox.loadBitmap(mImageUri,
          SystemInfo.getMaxTextureSize(),
          progressCallback);

      // A bitmap that arrives after cancellation is recycled right away so its memory is released,
      // and null is returned in its place; onPostExecute treats null as a failed load.
      if (bm == null || isCancelled()) {
        if (bm != null) {
          bm.recycle();
        }
        bm = null;
      }

      return bm;
    }

    @Override
    protected void onCanceling() {
      // Stops the decode inside the toolbox as well, rather than waiting for the next isCanceled
      // poll, and then tells the user.
      mToolbox.cancelBitmapLoading();
      toastLoadingCanceled();
    }

    @Override
    protected void onPostExecute(final Bitmap bitmap) {
      super.onPostExecute(bitmap);

      if (bitmap != null) {
        // GL calls need the render thread's context, so the upload is queued on libGDX's thread
        // with postRunnable instead of running here on the UI thread.
        Gdx.app.postRunnable(new Runnable() {
          @Override
          public void run() {
            // An empty RGBA8888 texture of the bitmap's size supplies a GL handle; level 0 is then
            // overwritten with the bitmap's pixels and the binding is reset to 0.
            Texture texture =
                new Texture(bitmap.getWidth(), bitmap.getHeight(), Pixmap.Format.RGBA8888);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.getTextureObjectHandle());
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Recycled only after texImage2D has copied the pixels into GL, so the callback
            // receives the texture while the bitmap memory is already freed.
            bitmap.recycle();

            if (mOnTexCreated != null) {
              mOnTexCreated.onTextureCreated(texture, mSharable);
            }
          }
        });
      } else {
        toastLoadingFailed();
      }
    }
  }

  /**
   * Root content view; it holds only the libGDX surface passed in by onCreate.
   */
  class MainLayout extends RelativeLayout {
    public MainLayout(ArtoAndroidApplication context, View gl) {
      super(context);
      addView(gl);
    }
  }

  /**
   * Invoked on the GL thread once LoadImage has uploaded an image, with the sharable flag given to
   * LoadImage.
   */
  interface OnTextureCreated {
    void onTextureCreated(Texture texture, boolean sharable);
  }

  /**
   * Request codes for startActivityForResult; onActivityResult reaches its switch on these only
   * after the +1 dialog and the sharing helper have declined the result.
   */
  private static final int REQUEST_CODE_PICK_FROM_FLICKR = 60003;

  private static final int REQUEST_CODE_PICK_FROM_GALLERY = 60001;

  private static final int REQUEST_CODE_TAKE_PICTURE = 60002;

  static {
    // Runs once when the class is initialised, before any instance exists; the C++ shared runtime
    // is loaded before the Arto library.
    System.loadLibrary("gnustl_shared");
    System.loadLibrary("Arto");
  }

  /**
   * Static cache of the debug flag: null until the first isDebugBuild call, then shared by every
   * instance.
   */
  private static Boolean mIsDebugBuild = null;

  protected Arto mArto;

  /**
   * Alpha 220 of 255 gives a slightly see-through orange background for warning toasts; the error
   * colour below has less green, so it is redder.
   */
  final int TOAST_WARNING_BG_COLOR = Color.argb(220, 255, 80, 0);

  final int TOAST_ERROR_BG_COLOR = Color.argb(220, 255, 20, 0);

  private Toast mExitToast;

  /**
   * Armed by the first back press and disarmed 1000 ms later; while it is true the next back press
   * closes the activity.
   */
  boolean m2ndTapBackToExit = false;

  protected JpegSharing mJpegSharing;

  /**
   * Starts as true and changes only in the connectivity receiver; volatile so reads on other
   * threads see its latest value.
   */
  volatile boolean mIsNetworkAvailable = true;

  /**
   * Each entry is notified only when mIsNetworkAvailable actually flips.
   */
  List<NetworkConnectivityChangedListener> mNetworkConnectivityChangedListeners =
      new ArrayList<NetworkConnectivityChangedListener>();

  PlusOneDialog mPlusOneDialog;

  /**
   * Created by the first addListener for connectivity; onPause unregisters it and onResume
   * registers it again.
   */
  private BroadcastReceiver mConnectivityChangedReceiver = null;

  /**
   * Created on the first focus gain in immersive mode; message 0 re-applies immersive mode after a
   * delay.
   */
  protected Handler mDelayImmersiveModeHandler;

  /**
   * Set once in onCreate and never rechecked, so storage mounted later is not noticed.
   */
  private boolean mExtStorageAvailable;

  /**
   * 0 means not yet computed; getPixelsPerInch fills it on first use.
   */
  private float mPixelsPerInch = 0.0f;

  protected Handler mUIHandler;

  /**
   * Listener for the text input that is open; cleared after it is accepted or cancelled.
   */
  private TextInputListener mTextInputListener;

  /**
   * Stays null until initAnalyticsTracker runs at the end of onCreate; the analytics methods send
   * nothing while it is null.
   */
  private Tracker mAnalyticsTracker = null;

  protected Toolbox mToolbox;

  /**
   * Synchronized like showExitToast so that cancelling and replacing the exit hint cannot
   * interleave between threads.
   */
  final synchronized void cancelExitToast() {
    if (mExitToast != null) {
      mExitToast.cancel();
      mExitToast = null;
    }
  }

  /**
   * Asks for the new orientation only when it differs from the current configuration, and returns
   * whether a request was made so the caller can tell if a rotation was asked for.
   */
  private boolean changeOrientation(int orientation) {
    if (orientation != getResources().getConfiguration().orientation) {
      setRequestedOrientation(orientation);
      return true;
    }

    return false;
  }

  /**
   * createNewFile returns false for an existing file; that result is ignored, so a file left from
   * an earlier capture is reused, and an IOException reaches takePicture, which shows an error.
   */
  private File createCameraTempFile() throws IOException {
    File file = getCameraTempFile();
    file.createNewFile();
    return file;
  }

  private Tracker getAnalyticsTracker() {
    return mAnalyticsTracker;
  }

  /**
   * One fixed file in the app's external files directory serves as camera output, as the source
   * read back after capture and as the file deleted afterwards, so only one capture can be pending
   * at a time.
   */
  private File getCameraTempFile() {
    return new File(getExternalFilesDir(null), "arto_camera_tmp.jpg");
  }

  /**
   * Imports through this overload are always marked sharable.
   */
  private void getImage(final Uri imageUri, OnTextureCreated onTexCreated) {
    getImage(imageUri, true, onTexCreated);
  }

  /**
   * The task and its progress dialog are created and started on the UI thread, since callers such
   * as the engine's queued tasks may run on another thread.
   */
  private void getImage(final Uri imageUri,
      final boolean sharable,
      final OnTextureCreated onTexCreated) {
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        new LoadImage(ArtoAndroidApplication.this,
            imageUri,
            sharable,
            onTexCreated)
            .execute();
      }
    });
  }

  /**
   * Passes true to the engine no matter what flag the callback receives.
   */
  final void getImageFromUri(Uri imageUri) {
    getImage(imageUri, new OnTextureCreated() {
      @Override
      public void onTextureCreated(Texture texture, boolean sharable) {
        mArto.onGetImage(texture, true);
      }
    });
  }

  /**
   * The null check under the lock makes sure one tracker is created even if this is called again;
   * its settings come from an XML resource.
   */
  private synchronized void initAnalyticsTracker() {
    if (mAnalyticsTracker == null) {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      mAnalyticsTracker = analytics.newTracker(R.xml.google_analytics_tracker);
    }
  }

  private boolean isAmazonStoreInstalled() {
    return mToolbox.isPackageInstalled("com.amazon.venezia");
  }

  /**
   * Reports the state found in onCreate; with report set, an unavailable state also shows the
   * warning toast.
   */
  private boolean isExtStorageAvailable(boolean report) {
    if (report && !mExtStorageAvailable) {
      toastExternalStorageError();
    }

    return mExtStorageAvailable;
  }

  private boolean isGooglePlayStoreInstalled() {
    return mToolbox.isPackageInstalled("com.android.vending");
  }

  /**
   * Unlike storage, this asks the toolbox for the live network state on every call.
   */
  private boolean isNetworkAvailable(boolean report) {
    boolean isAvailable = mToolbox.isNetworkAvailable();
    if (report && !isAvailable) {
      toastNoNetworkError();
    }

    return isAvailable;
  }

  /**
   * Called once per onCreate; the makers are passed to Arto.initInstance.
   */
  abstract protected Effect.Maker[] effectMakers();

  /**
   * Unlike the gallery and camera paths, this keeps the sharable flag taken from the picker's
   * license extra.
   */
  final void onPickFromFlickr(final Uri uri, final boolean sharable) {
    getImage(uri, sharable, new OnTextureCreated() {
      @Override
      public void onTextureCreated(Texture texture, boolean sharable) {
        mArto.onGetImage(texture, sharable);
      }
    });
  }

  /**
   * Reads back the file the camera wrote; the file is deleted only after the engine has received
   * the texture.
   */
  final void onTakePicture() {
    final File cameraTempFile = getCameraTempFile();
    getImage(Uri.fromFile(cameraTempFile), new OnTextureCreated() {
      @Override
      public void onTextureCreated(Texture texture, boolean sharable) {
        mArto.onGetImage(texture, true);
        cameraTempFile.delete();
      }
    });
  }

  /**
   * Cancels any hint still showing so only one exit hint is visible, and keeps the new one so
   * cancelExitToast can hide it.
   */
  private synchronized void showExitToast() {
    if (mExitToast != null) {
      mExitToast.cancel();
    }

    mExitToast = Toast.makeText(this, getText(R.string.backX2_to_exit), Toast.LENGTH_LONG);
    mExitToast.show();
  }

  /**
   * The dialog is built on first use and reused while open; onDismissed clears the field so the
   * next call builds a new one, and without the +1 service only an error toast is shown.
   */
  final void showPlus1Dialog() {
    if (PlusOneDialog.isServiceAvailable(this)) {
      if (mPlusOneDialog == null) {
        // The URL resource is a format string; the app's package name is put in its placeholder.
        String plusUrl = String.format(getString(R.string.plus1_url), getPackageName());
        mPlusOneDialog = new PlusOneDialog(this, plusUrl, R.style.dialog) {
          @Override
          protected void onConnectionFailed() {
            toastError(getText(R.string.plus1_failed));
          }

          @Override
          public void onConnectionSuspended(int cause) {
          }

          @Override
          protected void onDismissed() {
            mPlusOneDialog = null;
          }

          @Override
          protected void onPlusOned() {
            // Stored through AppStore so that isPlus1ed returns true later, then the dialog closes
            // itself.
            AppStore.setPlus1ed(ArtoAndroidApplication.this);
            dismiss();
          }
        };
      }
      mPlusOneDialog.show();
    } else {
      toastError(getText(R.string.plus1_not_available));
    }
  }

  /**
   * Error toasts are posted so any thread can call this, shown long and tinted with the error
   * colour.
   */
  private void toastError(CharSequence text) {
    final CharSequence msg = text;
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast toast = Toast.makeText(ArtoAndroidApplication.this, msg, Toast.LENGTH_LONG);
        toast.getView().setBackgroundColor(TOAST_ERROR_BG_COLOR);
        toast.show();
      }
    });
  }

  private void toastExportingDisableError() {
    toastError(getText(R.string.exporting_disable_error_message));
  }

  /**
   * Same pattern as toastError, but uses the warning tint and the storage message.
   */
  private void toastExternalStorageError() {
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast toast = Toast.makeText(ArtoAndroidApplication.this,
            getText(R.string.ext_storage_error_message),
            Toast.LENGTH_LONG);
        toast.getView().setBackgroundColor(TOAST_WARNING_BG_COLOR);
        toast.show();
      }
    });
  }

  private void toastNoNetworkError() {
    toastError(getText(R.string.no_network_error_message));
  }

  /**
   * Warning-tinted like the storage error, shown when hasSharingClients is asked to report and
   * finds no client.
   */
  private void toastNoSharingClientError() {
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast toast = Toast.makeText(ArtoAndroidApplication.this,
            getText(R.string.no_sharing_client_error_message),
            Toast.LENGTH_LONG);
        toast.getView().setBackgroundColor(TOAST_WARNING_BG_COLOR);
        toast.show();
      }
    });
  }

  final void toastSaveFailed() {
    toastError(getText(R.string.save_failed));
  }

  /**
   * Success is a short toast with the default background, posted so the save runnable can call it
   * from any thread.
   */
  final void toastSaveSucceeded() {
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(ArtoAndroidApplication.this,
            getText(R.string.save_succeeded),
            Toast.LENGTH_SHORT)
            .show();
      }
    });
  }

  /**
   * Wraps the engine's listener in JpegSharing's own listener type and passes every client-list
   * update straight through.
   */
  @Override
  public void addListener(final MostRecentSharingClientsUpdatedListener l) {
    mJpegSharing.addListener(new JpegSharing.ClientsUpdatedListener() {
      @Override
      public void onClientsUpdated(List<String> recentClientNames,
          List<String> recentClientPackageNames, List<Texture> recentClientIcons) {
        l.onUpdated(recentClientNames, recentClientPackageNames, recentClientIcons);
      }
    });
  }

  /**
   * Each call adds the listener; the first call also creates and registers the receiver, and only
   * later calls are told the current state right away.
   */
  @Override
  public void addListener(NetworkConnectivityChangedListener l) {
    mNetworkConnectivityChangedListeners.add(l);

    if (mConnectivityChangedReceiver == null) {
      mConnectivityChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
          Bundle extras = intent.getExtras();
          if (extras != null) {
            boolean wasNetworkAvailable = mIsNetworkAvailable;
            // The no-connectivity extra defaults to false, so a broadcast without it counts as
            // network available.
            mIsNetworkAvailable = !extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            // Listeners hear only transitions: going from true to false notifies each of them with
            // false, and a second broadcast saying false notifies none.
            if (wasNetworkAvailable != mIsNetworkAvailable) {
              for (Iterator<NetworkConnectivityChangedListener> it = mNetworkConnectivityChangedListeners.iterator(); it.hasNext(); ) {
                NetworkConnectivityChangedListener listener = it.next();
                listener.onConnectivityChanged(mIsNetworkAvailable);
              }
            }
          }
        }
      };

      registerReceiver(mConnectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    } else {
      // sync active network status
      l.onConnectivityChanged(mIsNetworkAvailable);
    }
  }

  @Override
  public void analyticsSendEvent(String category, String action) {
    Tracker tracker = getAnalyticsTracker();
    if (tracker != null) {
      // The label is "lite" or "full" from isAdsVersion, which returns false in this class, so
      // events are labelled "full" unless a subclass overrides it.
      tracker.send(new HitBuilders.EventBuilder(category, action).setLabel(isAdsVersion() ? "lite" : "full").build());
    }
  }

  @Override
  public void analyticsSendEvent(String category, String action, long value) {
    Tracker tracker = getAnalyticsTracker();
    if (tracker != null) {
      HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(category, action).setLabel(isAdsVersion() ? "lite" : "full");
      // Adds the event value field as a decimal string, so a value of 42 is sent as "42".
      builder.set("&ev", Long.toString(value));
      tracker.send(builder.build());
    }
  }

  @Override
  public void analyticsSetScreenName(String name) {
    Tracker tracker = getAnalyticsTracker();
    if (tracker != null) {
      // The screen name stays set on the tracker, so later hits carry it too, and a screen view
      // hit is sent right away.
      tracker.setScreenName(name);
      tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
  }

  @Override
  public void buy() {
  }

  @Override
  public void chooseAndShare(String jpegPath) {
    mJpegSharing.share(jpegPath);
  }

  @Override
  public void dismissProgressDialog() {
    mToolbox.dismissProgressDialog();
  }

  @Override
  public void emailUs() {
    mToolbox.composeEmail(getString(R.string.support_email), getString(R.string.support_email_subject));
  }

  protected Arto getArto() {
    return mArto;
  }

  @Override
  public int getDensityDPI() {
    // Returns an integer resource rather than a measured value, so the number comes from whichever
    // resource qualifier matches the device.
    return getResources().getInteger(R.integer.dpi_id);
  }

  @Override
  public float getDisplayDensity() {
    return mToolbox.getDisplayDensity();
  }

  @Override
  public String getExternalPicturesStorage() {
    // Builds the public Pictures directory plus "/Arto"; onCreate makes this directory, and
    // saveJpg and savePng write into it.
    return new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()).append(File.separator)
        .append("Arto")
        .toString();
  }

  @Override
  public String getExternalTmpStorage() {
    // The cache directory here also holds the temporary files written for sharing.
    return getExternalCacheDir().getAbsolutePath();
  }

  @Override
  public String getLocalStorage() {
    return getFilesDir().getAbsolutePath();
  }

  @Override
  public float getPixelsPerInch() {
    // 160 is Android's baseline dpi at density 1.0, so a density of 2.0 gives 320; the result is
    // cached after the first call.
    if (mPixelsPerInch == 0.0f) {
      mPixelsPerInch = (160.0f * getDisplayDensity());
    }

    return mPixelsPerInch;
  }

  @Override
  public int getReleaseVersion() {
    return mToolbox.getReleaseVersion();
  }

  @Override
  public boolean hasCamera() {
    // Counts cameras through the Camera API; any count above zero counts as having a camera.
    return Camera.getNumberOfCameras() > 0;
  }

  @Override
  public boolean hasGooglePlus() {
    return PlusOneDialog.isServiceAvailable(this);
  }

  @Override
  public boolean hasSharingClients(boolean report) {
    boolean hasClient = mJpegSharing.hasClient();

    if (report && !hasClient) {
      toastNoSharingClientError();
    }

    return hasClient;
  }

  @Override
  public void hideSystembar() {
    mToolbox.hideSystemBar();
  }

  @Override
  public boolean isAdsVersion() {
    return false;
  }

  @Override
  public boolean isDebugBuild() {
    if (mIsDebugBuild == null) {
      mIsDebugBuild = mToolbox.isDebugBuild();
    }

    // The cached Boolean is unboxed on return; the toolbox is asked only on the first call.
    return mIsDebugBuild;
  }

  @Override
  public boolean isLiked() {
    return AppStore.isLiked(this);
  }

  @Override
  public boolean isPlus1ed() {
    return AppStore.isPlus1ed(this);
  }

  @Override
  public boolean isRated() {
    return AppStore.isRated(this);
  }

  @Override
  public void likeUs() {
    mToolbox.openFacebookPage(getString(R.string.arto_facebook_page));
  }

  /**
   * Requests 4x multisampling, and turns on immersive mode only on KitKat (API 19) or later.
   */
  protected AndroidApplicationConfiguration makeCfg() {
    AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
    cfg.numSamples = 4;
    cfg.useImmersiveMode = getVersion() >= Build.VERSION_CODES.KITKAT;
    return cfg;
  }

  /**
   * Because of short-circuiting, the +1 dialog, if open, sees the result first and the sharing
   * helper sees it only if the dialog declined it; each returns true when it consumed the result.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Pass on the activity result to the helper for handling
    if ((mPlusOneDialog == null || !mPlusOneDialog.onActivityResult(requestCode, resultCode, data)) &&
        !mJpegSharing.onActivityResult(requestCode, resultCode, data)) {

      switch (requestCode) {
        case REQUEST_CODE_PICK_FROM_GALLERY: {
          if (resultCode == RESULT_OK) {
            final Uri uri = data.getData();
            // Loading is not started here; it is queued on the engine as a pre-running task, and
            // the engine decides when it runs.
            mArto.setPreRunningTask(new Runnable() {
              @Override
              public void run() {
                getImageFromUri(uri);
              }
            });
          }
          break;
        }
        case REQUEST_CODE_TAKE_PICTURE: {
          if (resultCode == RESULT_OK) {
            mArto.setPreRunningTask(new Runnable() {
              @Override
              public void run() {
                onTakePicture();
              }
            });
          } else {
            // Capture cancelled or failed, so the empty temp file made by takePicture is removed.
            getCameraTempFile().delete();
          }
          break;
        }
        case REQUEST_CODE_PICK_FROM_FLICKR: {
          if (resultCode == RESULT_OK) {
            // The license flag travels from ImagePickerActivity in the result extras and decides
            // whether the image may be shared.
            final boolean sharable =
                data.getExtras().getBoolean(ImagePickerActivity.LICENSE_SHARABLE);
            final Uri uri = data.getData();
            mArto.setPreRunningTask(new Runnable() {
              @Override
              public void run() {
                onPickFromFlickr(uri, sharable);
              }
            });
          }
          break;
        }
      }
    }
  }

  /**
   * Two presses within 1000 ms close the activity: presses at 0 ms and 600 ms exit at about 700
   * ms, while presses at 0 ms and 1200 ms just show the hint again and re-arm the flag.
   */
  @Override
  public void onBackPressed() {
    if (m2ndTapBackToExit) {
      cancelExitToast();
      mUIHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          ArtoAndroidApplication.super.onBackPressed();
        }
      }, 100);
    } else {
      showExitToast();
      m2ndTapBackToExit = true;
      mUIHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          ArtoAndroidApplication.this.cancelExitToast();
          ArtoAndroidApplication.this.m2ndTapBackToExit = false;
        }
      }, 1000);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Requesting the no-title feature throws once content is set, so a failure is logged and
    // startup goes on.
    try {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
    } catch (Exception e) {
      log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", e);
    }

    super.onCreate(savedInstanceState);

    // The engine is built before the view because initializeForView takes it as the application
    // listener.
    mArto = Arto.initInstance(this, effectMakers());

    mUIHandler = new Handler();
    mJpegSharing = new JpegSharing(this);
    mToolbox = new Toolbox(this);

    // Storage counts as unavailable until the media is mounted and both directories are prepared;
    // any exception leaves it false, and the finally block then shows the warning toast once.
    mExtStorageAvailable = false;
    try {
      // check external storage
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state)) {
        File f = null;

        f = new File(getExternalTmpStorage());
        if (!f.exists()) {
          f.mkdirs();
        }

        f = new File(getExternalPicturesStorage());
        if (!f.exists()) {
          f.mkdirs();
        }

        mExtStorageAvailable = true;
      }
    } catch (Exception ignored) {
    } finally {
      if (!mExtStorageAvailable) {
        toastExternalStorageError();
      }
    }

    // libGDX creates the GL surface with the engine and the settings from makeCfg; the window is
    // made fullscreen before the layout is set.
    View gl = initializeForView(getArto(), makeCfg());
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    setContentView(new MainLayout(this, gl));

    // Whenever the system UI visibility changes, immersive mode is applied again if the
    // configuration turned it on, so bars that reappear get hidden.
    getWindow().getDecorView()
        .setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
              @Override
              public void onSystemUiVisibilityChange(int visibility) {
                if (ArtoAndroidApplication.this.useImmersiveMode) {
                  ArtoAndroidApplication.this.useImmersiveMode(true);
                }
              }
            });

    // Get intent, action and MIME type
    Intent intent = getIntent();
    String action = intent.getAction();
    String type = intent.getType();

    // A launch through a share intent with an image type loads the shared stream as the first
    // image; other types and a missing stream URI are ignored.
    if (Intent.ACTION_SEND.equals(action) && type != null) {
      if (type.startsWith("image/")) {
        final Uri sourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (sourceUri != null) {
          mArto.setPreRunningTask(new Runnable() {
            @Override
            public void run() {
              getImageFromUri(sourceUri);
            }
          });
        }
      }
    }

    // Created last, so analytics calls made earlier in startup send nothing.
    initAnalyticsTracker();
  }

  /**
   * A share that arrives while the activity already exists uses resetToImportingPhase instead of a
   * pre-running task, so the engine goes back to importing with the new image.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    String action = intent.getAction();
    String type = intent.getType();

    if (Intent.ACTION_SEND.equals(action) && type != null) {
      if (type.startsWith("image/")) {
        final Uri sourceUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (sourceUri != null) {
          mArto.resetToImportingPhase(new Runnable() {
            @Override
            public void run() {
              getImageFromUri(sourceUri);
            }
          });
        }
      }
    }
  }

  @Override
  protected void onPause() {
    // Unregistering here and registering again in onResume keeps the receiver registered only
    // while the activity is resumed.
    if (mConnectivityChangedReceiver != null) {
      unregisterReceiver(mConnectivityChangedReceiver);
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (useImmersiveMode) {
      useImmersiveMode(true);
    }

    AppStore.onActivityResumed(this);

    if (mConnectivityChangedReceiver != null) {
      registerReceiver(mConnectivityChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
  }

  /**
   * The listener is cleared after either outcome, so one startTextInput gives at most one
   * callback.
   */
  @Override
  public void onTextInputAccepted(String text) {
    if (mTextInputListener != null) {
      mTextInputListener.onTextInputAccepted(text);
    }

    mTextInputListener = null;
  }

  @Override
  public void onTextInputCanceled(String text) {
    if (mTextInputListener != null) {
      mTextInputListener.onTextInputCanceled(text);
    }

    mTextInputListener = null;
  }

  /**
   * On regaining focus, the super call runs with immersive mode off; immersive mode is then
   * re-applied right away and once more after a short delay.
   */
  @SuppressLint("HandlerLeak")
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    if (useImmersiveMode && hasFocus) {
      useImmersiveMode = false;
      super.onWindowFocusChanged(hasFocus);
      useImmersiveMode = true;

      if (mDelayImmersiveModeHandler == null) {
        mDelayImmersiveModeHandler = new Handler() {
          @Override
          public void handleMessage(Message message) {
            ArtoAndroidApplication.this.useImmersiveMode(true);
          }
        };
      }
      // Removing the pending message first means repeated focus gains leave one delayed re-apply,
      // 300 ms after the latest.
      mDelayImmersiveModeHandler.removeMessages(0);
      mDelayImmersiveModeHandler.sendEmptyMessageDelayed(0, 300L);
      useImmersiveMode(true);
    } else {
      super.onWindowFocusChanged(hasFocus);
      // Losing focus, or having immersive mode off, drops any pending delayed re-apply.
      if (mDelayImmersiveModeHandler != null) {
        mDelayImmersiveModeHandler.removeMessages(0);
      }
    }
  }

  /**
   * The picker's result comes back in onActivityResult under the picker request code, with the
   * license flag in its extras.
   */
  @Override
  public void pickFromFlickr() {
    startActivityForResult(new Intent(this, ImagePickerActivity.class),
        REQUEST_CODE_PICK_FROM_FLICKR);
  }

  @Override
  public void pickFromGallery() {
    // Asks any app that can provide image content, through a system chooser; the result returns
    // under the gallery request code.
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(Intent.createChooser(intent, "Select Picture"),
        REQUEST_CODE_PICK_FROM_GALLERY);
  }

  @Override
  public void playSystemClickSound() {
    // Posted so the engine can call it from the GL thread; no sound plays if no view has focus.
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        View focused = getWindow().getCurrentFocus();
        if (focused != null) {
          focused.playSoundEffect(SoundEffectConstants.CLICK);
        }
      }
    });
  }

  @Override
  public void plus1Us() {
    // The dialog is built and shown on the UI thread, since plus1Us may be called from another
    // thread.
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        showPlus1Dialog();
      }
    });
  }

  @Override
  public void rateUs() {
    AppStore.rate(this);
  }

  @Override
  public void resetSharingClients() {
    mJpegSharing.clearMostRecentClients();
  }

  @Override
  public void restoreSharingClients() {
    mJpegSharing.restoreMostRecentClients();
  }

  @Override
  public boolean rotateToLandscape() {
    return changeOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }

  @Override
  public boolean rotateToPortrait() {
    return changeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * A null texture only shows the failure toast, missing storage shows its warning, and the ads
   * version also needs a network. The texture's pixels are read on the calling thread first; the
   * runnable passed to startProgressDialog then encodes them, adds the file to the gallery, toasts
   * the result and dismisses the dialog.
   */
  @Override
  public void saveJpg(final String filename, Texture texture, final int quality) {
    if (texture == null) {
      toastSaveFailed();
    } else {
      if (isExtStorageAvailable(true)) {
        if (!isAdsVersion() || isNetworkAvailable(false)) {
          JniRenderer.texture2pixels(texture.getTextureObjectHandle(),
              texture.getWidth(),
              texture.getHeight());
          startProgressDialog(new Runnable() {
            @Override
            public void run() {
              // For the filename "art.jpg" the path is the pictures directory plus
              // "/Arto/art.jpg".
              String path = new StringBuilder().append(getExternalPicturesStorage())
                  .append(File.separator)
                  .append(filename)
                  .toString();
              if (JniRenderer.pixels2jpeg(path, quality)) {
                updateToGallery(path);
                toastSaveSucceeded();
              } else {
                toastSaveFailed();
              }
              dismissProgressDialog();
            }
          });
        } else {
          toastExportingDisableError();
        }
      }
    }
  }

  /**
   * Same checks and flow as saveJpg, but the pixels are encoded as PNG and no quality is used.
   */
  @Override
  public void savePng(final String filename, Texture texture) {
    if (texture == null) {
      toastSaveFailed();
    } else {
      if (isExtStorageAvailable(true)) {
        if (!isAdsVersion() || isNetworkAvailable(false)) {
          JniRenderer.texture2pixels(texture.getTextureObjectHandle(),
              texture.getWidth(),
              texture.getHeight());
          startProgressDialog(new Runnable() {
            @Override
            public void run() {
              String path = new StringBuilder().append(getExternalPicturesStorage())
                  .append(File.separator)
                  .append(filename)
                  .toString();
              if (JniRenderer.pixels2png(path)) {
                updateToGallery(path);
                toastSaveSucceeded();
              } else {
                toastSaveFailed();
              }
              dismissProgressDialog();
            }
          });
        } else {
          toastExportingDisableError();
        }
      }
    }
  }

  @Override
  public void share(String clientPackageName, String jpegPath) {
    mJpegSharing.share(clientPackageName, jpegPath);
  }

  /**
   * Storage and the sharing clients are both checked, and each shows its own toast when missing;
   * by short-circuiting, only the storage toast shows when both are missing. The JPEG goes to a
   * fixed temp name that each share overwrites, and the dialog is dismissed before the share
   * starts.
   */
  @Override
  public void shareJpg(final String clientPackageName, Texture texture, final int quality) {
    if (texture == null) {
      toastSaveFailed();
    } else {
      if (isExtStorageAvailable(true) && hasSharingClients(true)) {
        if (!isAdsVersion() || isNetworkAvailable(false)) {
          JniRenderer.texture2pixels(texture.getTextureObjectHandle(),
              texture.getWidth(),
              texture.getHeight());
          startProgressDialog(new Runnable() {
            @Override
            public void run() {
              String path = new StringBuilder()
                  .append(getExternalTmpStorage())
                  .append(File.separator)
                  .append("my-arto.jpg").toString();

              boolean saved = JniRenderer.pixels2jpeg(path, quality);
              dismissProgressDialog();

              // With no client package given, the user picks a target from the chooser; otherwise
              // the file goes straight to that package.
              if (saved) {
                if (clientPackageName != null) {
                  share(clientPackageName, path);
                } else {
                  chooseAndShare(path);
                }
              } else {
                toastSaveFailed();
              }
            }
          });
        } else {
          toastExportingDisableError();
        }
      }
    }
  }

  /**
   * Same flow as shareJpg, but the pixels are written as a PNG to a fixed temp file.
   */
  @Override
  public void sharePng(final String clientPackageName, Texture texture) {
    if (texture == null) {
      toastSaveFailed();
    } else {
      if (isExtStorageAvailable(true) && hasSharingClients(true)) {
        if (!isAdsVersion() || isNetworkAvailable(false)) {
          JniRenderer.texture2pixels(texture.getTextureObjectHandle(),
              texture.getWidth(),
              texture.getHeight());
          startProgressDialog(new Runnable() {
            @Override
            public void run() {
              String path = new StringBuilder()
                  .append(getExternalTmpStorage())
                  .append(File.separator)
                  .append("my-arto.png").toString();

              boolean saved = JniRenderer.pixels2png(path);
              dismissProgressDialog();

              if (saved) {
                if (clientPackageName != null) {
                  share(clientPackageName, path);
                } else {
                  chooseAndShare(path);
                }
              } else {
                toastSaveFailed();
              }
            }
          });
        } else {
          toastExportingDisableError();
        }
      }
    }
  }

  /**
   * Posted so an error can be reported from any thread; the dialog itself is built on the UI
   * thread.
   */
  @Override
  public void showErrorHandlerDialog(final String payload) {
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        showErrorHandlerDialogImpl(payload);
      }
    });
  }

  /**
   * The dialog cannot be cancelled, so the user has to pick exit or report. Both buttons end in
   * the activity's plain back handling, which skips the double-press check in onBackPressed.
   */
  @SuppressLint("InflateParams")
  public void showErrorHandlerDialogImpl(final String payload) {
    LayoutInflater inflater = LayoutInflater.from(this);
    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.errhandler_dialog, null);

    final Dialog dialog =
        new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_MinWidth);

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(false);
    dialog.setContentView(layout);

    TextView messageView = (TextView) layout.findViewById(R.id.message_view);

    // Only the message view is null-checked; the layout must contain the exit and report buttons
    // or the lines below throw.
    if (messageView != null) {
      messageView.setText(getString(R.string.errhandler_message));
    }

    Button exitButton = (Button) layout.findViewById(R.id.exit);
    exitButton.setText(R.string.errhandler_exit);
    exitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
        ArtoAndroidApplication.super.onBackPressed();
      }
    });

    Button reportButton = (Button) layout.findViewById(R.id.report);
    reportButton.setText(R.string.errhandler_report);
    reportButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();

        // The report is built on the GL thread because it reads the GL vendor and renderer
        // strings, which need the render context; going back is then posted to the UI thread.
        Gdx.app.postRunnable(new Runnable() {
          @Override
          public void run() {
            // Starts with the app label followed by the version name and code in brackets, then
            // device, OS, CPU, display and GPU lines, and ends with the stack trace payload.
            String emailBody = getApplicationInfo().loadLabel(getPackageManager()).toString() +
                " [" + mToolbox.getVersionName() + " : " + mToolbox.getVersionCode() + "]";

            emailBody += "\n\n--Device Infomation:";
            emailBody += "\n  Model: " + Build.BRAND + ":" + Build.MODEL + ":" + Build.DEVICE;
            emailBody +=
                "\n  OS Version: " + System.getProperty("os.version") + " (" + Build.VERSION.INCREMENTAL +
                    ")";
            emailBody += "\n  OS API Level: " + Build.VERSION.SDK_INT;
            emailBody += "\n  CPU: " + Build.CPU_ABI;

            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);

            emailBody += "\n  Display: " + displaySize.x + "x" + displaySize.y;
            emailBody +=
                "\n  GPU: " + Gdx.gl20.glGetString(GLES20.GL_VENDOR) + "-" + Gdx.gl20.glGetString(
                    GLES20.GL_RENDERER);

            emailBody += "\n\n\n--Stack Trace:\n" + payload;

            mToolbox.sendEmail(getString(R.string.support_email),
                getString(R.string.support_email_bug_report_subject),
                emailBody);

            mUIHandler.post(new Runnable() {
              @Override
              public void run() {
                ArtoAndroidApplication.super.onBackPressed();
              }
            });
          }
        });
      }
    });
    dialog.show();
  }

  @Override
  public void showInterstitialAd(int adId) {
  }

  @Override
  public void startProgressDialog() {
    // Each shorter overload fills in null for the missing title, message or cancel action and ends
    // in the toolbox.
    startProgressDialog(null, null);
  }

  @Override
  public void startProgressDialog(Runnable onCancel) {
    startProgressDialog(null, null, onCancel);
  }

  @Override
  public void startProgressDialog(String title, String message) {
    mToolbox.showProgressDialog(title, message);
  }

  @Override
  public void startProgressDialog(String title, String message, Runnable onCancel) {
    mToolbox.showProgressDialog(title, message, onCancel);
  }

  @Override
  public void startTextInput(String text, TextInputListener l) {
    // Set before the overlay is added; a second call before the first input ends replaces the
    // listener, so only the newest gets the callback.
    mTextInputListener = l;

    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

    // The overlay is added over the activity content and put on the back stack, so a back press
    // pops it off.
    transaction.add(android.R.id.content, TextInputOverlay.newInstance(text))
        .addToBackStack(null)
        .commit();
  }

  /**
   * Needs external storage, and does nothing if no app handles image capture. The temp file is
   * created before launching so the camera app can write into it; on IOException an error toast
   * shows and nothing is launched.
   */
  @Override
  public void takePicture() {
    if (isExtStorageAvailable(true)) {
      Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

      if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
        try {
          File file = createCameraTempFile();
          takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
          startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
        } catch (IOException e) {
          toastError(getString(R.string.camera_error_message));
        }
      }
    }
  }

  @Override
  public boolean timeForFeedbacks() {
    return AppStore.isTimeForFeedbacks();
  }

  @Override
  public void toastError(final String text) {
    // The cast chooses the private CharSequence overload; without it this call would resolve to
    // this same method.
    toastError((CharSequence) text);
  }

  @Override
  public void toastInfo(final String text) {
    mUIHandler.post(new Runnable() {
      @Override
      public void run() {
        // Info toasts are short and keep the default background, unlike the tinted warning and
        // error toasts.
        Toast.makeText(ArtoAndroidApplication.this, text, Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override
  public void updateToGallery(String filePath) {
    mToolbox.addToGallery(filePath);
  }

  @Override
  public void visitOurAppsPage() {
    // The default URL depends on whether the store package checked by isGooglePlayStoreInstalled
    // is present. The store resource then replaces it only when that store's own package, or one
    // of the listed browser packages, is installed, and one store value keeps the default.
    String appMarketUrl = (isGooglePlayStoreInstalled()) ?
        getString(R.string.google_market_url_all_apps) :
        getString(R.string.google_web_market_url_all_apps);

    String storeId = getString(R.string.appstore);
    if (storeId.equals("Amazon")) {
      if (isAmazonStoreInstalled()) {
        appMarketUrl = getString(R.string.amazon_market_url_all_apps);
      }
    } else if (storeId.equals("SlideME")) {

    } else if (storeId.equals("Opera")) {
      if (mToolbox.isPackageInstalled("com.opera.browser") ||
          mToolbox.isPackageInstalled("com.opera.mini.android") ||
          mToolbox.isPackageInstalled("com.opera.browser.classic") ||
          mToolbox.isPackageInstalled("com.opera.mini.android.yandex")) {
        appMarketUrl = getString(R.string.opera_web_market_url_all_apps);
      }
    }

    mToolbox.openUrl(appMarketUrl);
  }

  @Override
  public void visitOurWebsite() {
    mToolbox.openUrl(getString(R.string.arto_website));
  }
}
