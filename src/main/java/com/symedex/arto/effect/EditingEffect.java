/*
 * Applies destructive edits to the top photo of the photo stack: cropping it, flattening a set of
 * images into it, and drawing labels onto it. Each edit renders into a new texture, installs it
 * with setTopPhoto, and pushes the texture that call returns onto the undo stack through pushUndo.
 * Undo and redo then move textures between the two stacks and the photo stack. The listener is
 * told both stack sizes after every change. Both stacks own their textures, which are disposed
 * when trimmed, cleared or on dispose.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.symedex.arto.Arto;
import com.symedex.arto.jni.JniRenderer;
import com.symedex.arto.toolbox.FrameBuffer;
import com.symedex.arto.toolbox.GLUtil;
import com.symedex.arto.toolbox.SystemInfo;
import com.symedex.arto.ui.PhotoStack;

import java.util.Stack;

public class EditingEffect extends Effect
{
  public static String NAME = "editing";

  /**
   * Together with the redo clearing in pushUndo, this also bounds undo plus redo entries to 5,
   * because undo and redo only move entries between the stacks.
   */
  private static final int MAX_UNDOS = 5;

  /**
   * Textures placed here are owned by this effect and disposed when dropped.
   */
  private Stack<Texture> mRedoStack = new Stack<Texture>();
  private Stack<Texture> mUndoStack = new Stack<Texture>();
  private UndoListener mUndoListener;


  /**
   * Disposes before clearing, so a discarded redo branch frees its GPU textures instead of leaking
   * them.
   */
  private void disposeRedo()
  {
    for (Texture texture: mRedoStack)
      texture.dispose();
    mRedoStack.clear();
  }

  /**
   * The listener is optional; with none set, the change is simply not reported.
   */
  private void onUndoUpdated()
  {
    if (mUndoListener != null)
      mUndoListener.onUndoUpdated(mUndoStack.size(), mRedoStack.size());
  }

  /**
   * Any new edit clears the redo history. At most MAX_UNDOS (5) entries are kept, and the oldest
   * entry at index 0 is dropped from the stack and disposed first.
   */
  private void pushUndo(Texture texture)
  {
    disposeRedo();
    mUndoStack.push(texture);
    while (mUndoStack.size() > MAX_UNDOS)
      mUndoStack.remove(0).dispose();
    onUndoUpdated();
  }

  /**
   * Corners are fractions of the photo size, truncated to pixels: a 1000x800 photo with topLeft
   * (0.1, 0.25) and bottomRight (0.6, 0.75) gives x=100, y=200, width=500, height=400.
   */
  public void crop(Vector2 topLeft, Vector2 bottomRight)
  {
    PhotoStack photos = Arto.instance().getPhotoStage().getPhotos();
    Texture currentPhoto = photos.getTopPhoto();
    int x = (int) (currentPhoto.getWidth() * topLeft.x);
    int y = (int) (currentPhoto.getHeight() * topLeft.y);
    int width = (int) (currentPhoto.getWidth() * (bottomRight.x - topLeft.x));
    int height = (int) (currentPhoto.getHeight() * (bottomRight.y - topLeft.y));
    // The new texture keeps the source's pixel format and filters, so only its size changes.
    Texture texture = new Texture(width, height, currentPhoto.getTextureData().getFormat());
    texture.setFilter(currentPhoto.getMinFilter(), currentPhoto.getMagFilter());
    JniRenderer.crop(texture.getTextureObjectHandle(), currentPhoto.getTextureObjectHandle(), x, y, width, height);
    // On Mali GPUs the result is copied into a texture from GLUtil.makeTexture, and the
    // intermediate one is disposed.
    if (SystemInfo.isMaliGPU())
    {
      Texture newCurrentPhoto = GLUtil.makeTexture(texture, true);
      texture.dispose();
      texture = newCurrentPhoto;
    }
    pushUndo(photos.setTopPhoto(texture, false));
  }

  /**
   * Releases every texture held for undo and redo, not just the redo branch.
   */
  @Override public void dispose()
  {
    super.dispose();
    for (Texture texture: mUndoStack)
      texture.dispose();
    mUndoStack.clear();
    disposeRedo();
  }

  /*
   * Renders the given images into a new top photo, scaled down to fit the maximum texture size.
   * */
  public void flatten(Image... images)
  {
    PhotoStack photos = Arto.instance().getPhotoStage().getPhotos();

    // This first value only supplies the pixel format for the output texture created below.
    Texture outputTexture = photos.getTopPhoto();
    float outputTexWidth, outputTexHeight;
    float maxTexSize = SystemInfo.getMaxTextureSize();
    float inputTexWidth = images[0].getWidth();
    float inputTexHeight = images[0].getHeight();
    float inputTexScaleFactor = 1.0f;
    // The longer side of the first image is clamped to the max texture size, keeping the aspect
    // ratio: with a 4000x3000 input and max 2048, the factor is 0.512 and the output is 2048x1536.
    // Square inputs take the height branch.
    if (inputTexWidth > inputTexHeight)
    {
      if (inputTexWidth > maxTexSize)
      {
        inputTexScaleFactor = maxTexSize / inputTexWidth;
        outputTexWidth = Math.min(maxTexSize, inputTexWidth * inputTexScaleFactor);
        outputTexHeight = inputTexHeight * inputTexScaleFactor;
      }
      else
      {
        outputTexWidth = inputTexWidth;
        outputTexHeight = inputTexHeight;
      }
    }
    else
    {
      if (inputTexHeight > maxTexSize)
      {
        inputTexScaleFactor = maxTexSize / inputTexHeight;
        outputTexHeight = Math.min(maxTexSize, inputTexHeight * inputTexScaleFactor);
        outputTexWidth = inputTexWidth * inputTexScaleFactor;
      }
      else
      {
        outputTexWidth = inputTexWidth;
        outputTexHeight = inputTexHeight;
      }
    }

    // Only the last image gets the mipmap treatment, and its drawable must be a
    // TextureRegionDrawable or the cast fails.
    Image image = images[images.length - 1];
    TextureRegionDrawable drawable = (TextureRegionDrawable) image.getDrawable();
    TextureRegion originalTextureRegion = drawable.getRegion();
    Texture originalTexture = drawable.getRegion().getTexture();
    // This is the smaller of the displayed-to-texture ratios on the two axes.
    float originalScaleFactor = Math.min(image.getWidth() / originalTexture.getWidth(), image.getHeight() / originalTexture.getHeight());
    // When the combined shrink is below one half, the image is drawn from a temporary mipmapped
    // copy with trilinear minification, which reduces aliasing when it is strongly downscaled.
    if (originalScaleFactor * inputTexScaleFactor < 0.5)
    {
      Texture mipmappedTexture = GLUtil.makeTexture(originalTextureRegion.getTexture(), true, true);
      mipmappedTexture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
      drawable.setRegion(new TextureRegion(mipmappedTexture));
    }

    outputTexture = new Texture((int) outputTexWidth, (int) outputTexHeight, outputTexture.getTextureData().getFormat());
    outputTexture.setFilter(photos.getTopPhoto().getMinFilter(), photos.getTopPhoto().getMagFilter());
    FrameBuffer fbo = Arto.instance().getFBO();
    fbo.begin(outputTexture);

    SpriteBatch batch = new SpriteBatch(16);
    // The projection covers the first image's coordinate space with y flipped, so drawing at input
    // size fills the smaller output. The scaling is done here, not by resizing the images.
    batch.setProjectionMatrix(new Matrix4().setToOrtho2D(0.0f, inputTexHeight, inputTexWidth, -inputTexHeight));
    batch.begin();
    for (Image object: images)
      object.draw(batch, 1.0f);
    batch.end();
    batch.dispose();

    fbo.end();

    // Same condition as above: the temporary mipmapped texture is disposed and the original region
    // is restored.
    if (originalScaleFactor * inputTexScaleFactor < 0.5)
    {
      drawable.getRegion().getTexture().dispose();
      drawable.setRegion(originalTextureRegion);
    }

    if (SystemInfo.isMaliGPU())
    {
      Texture newCurrentPhoto = GLUtil.makeTexture(outputTexture, true);
      outputTexture.dispose();
      outputTexture = newCurrentPhoto;
    }
    pushUndo(photos.setTopPhoto(outputTexture, false));
  }

  public boolean hasRedos()
  {
    return !mRedoStack.empty();
  }

  public boolean hasUndos()
  {
    return !mUndoStack.empty();
  }

  @Override
  protected void loadPreset(FileHandle file)
  {

  }

  @Override
  public String name()
  {
    return NAME;
  }

  /**
   * Draws the labels onto a copy of the current photo, so the old texture stays intact as the undo
   * entry.
   */
  public void print(Label... labels)
  {
    PhotoStack photos = Arto.instance().getPhotoStage().getPhotos();
    Texture outputTexture = GLUtil.makeTexture(photos.getTopPhoto(), true);
    FrameBuffer fbo = Arto.instance().getFBO();
    fbo.begin(outputTexture);
    SpriteBatch batch = new SpriteBatch(16);
    // Uses the framebuffer's own size with y flipped, so label coordinates are in the photo's
    // pixel space.
    batch.setProjectionMatrix(new Matrix4().setToOrtho2D(0.0f, fbo.getHeight(), fbo.getWidth(), -fbo.getHeight()));
    batch.begin();
    for (Label object: labels)
      object.draw(batch, 1.0f);
    batch.end();
    batch.dispose();
    fbo.end();
    pushUndo(photos.setTopPhoto(outputTexture, false));
  }

  /**
   * Bypasses pushUndo, so the remaining redo entries survive and the cap is not reapplied.
   */
  public void redo()
  {
    if (hasRedos())
    {
      PhotoStack photos = Arto.instance().getPhotoStage().getPhotos();
      mUndoStack.add(photos.setTopPhoto(mRedoStack.pop(), false));
      onUndoUpdated();
    }
  }

  @Override
  protected void resetAll()
  {

  }

  @Override
  protected void resetIO()
  {

  }

  @Override
  protected void resetParameters()
  {

  }

  @Override
  protected void savePreset(FileHandle file)
  {

  }

  /**
   * Fires at once, so a newly attached listener gets the current counts without waiting for an
   * edit.
   */
  public void setUndoListener(UndoListener listener)
  {
    mUndoListener = listener;
    onUndoUpdated();
  }

  /**
   * The texture displaced from the photo stack becomes the redo entry.
   */
  public void undo()
  {
    if (hasUndos())
    {
      PhotoStack photos = Arto.instance().getPhotoStage().getPhotos();
      mRedoStack.add(photos.setTopPhoto(mUndoStack.pop(), false));
      onUndoUpdated();
    }
  }

  @Override
  protected void update()
  {
  }

  public interface UndoListener
  {
    public void onUndoUpdated(int undoCount, int redoCount);
  }

}
