/*
 * Wraps one OpenGL framebuffer object whose single color attachment is a libGDX Texture, so
 * drawing can be redirected into that texture. Construction generates the object id. attach swaps
 * the texture and then returns to the default framebuffer. begin binds the object and sets the
 * viewport to the texture size, and end later restores the screen viewport and the default
 * binding. The default framebuffer id is static and read once on the first construction: on iOS it
 * is whatever binding is current at that moment, elsewhere 0. dispose deletes only the
 * framebuffer, not its textures.
 */
package com.symedex.arto.toolbox;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class FrameBuffer implements Disposable {

  private static int mDefaultFramebuffer;
  private static boolean mDefaultFramebufferInitialized = false;
  private int          mFramebufferID;
  protected Texture    mColorAttachment;

  public FrameBuffer() {
    createFBO();
  }

  public FrameBuffer( Texture colorAttachment ) {
    createFBO();
    attach( colorAttachment );
  }

  private void createFBO() {
    // in the case of iOS, there is a device-specific default framebuffer.
    // (other platforms return zero)
    if( !mDefaultFramebufferInitialized ) {
      mDefaultFramebufferInitialized = true;
      // The query returns whatever is bound when the first FrameBuffer is built, so that must
      // happen while the display's framebuffer is bound.
      if( Gdx.app.getType() == ApplicationType.iOS ) {
        // The buffer holds 16 ints, though only the first is read.
        IntBuffer framebufferBuffer = ByteBuffer.allocateDirect(16 * Integer.SIZE / 8)
            .order(ByteOrder.nativeOrder()).asIntBuffer();
	      Gdx.gl20.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, framebufferBuffer);
        mDefaultFramebuffer = framebufferBuffer.get();
      } else
        mDefaultFramebuffer = 0;
    }

    IntBuffer intbuf = BufferUtils.newIntBuffer(1 );
    Gdx.gl20.glGenFramebuffers(1, intbuf );
    mFramebufferID = intbuf.get( 0 );
  }

  private void verifyFBO() {
    // Requires this framebuffer to be bound. Only the three statuses below raise; any other
    // non-complete status returns normally.
    int check = Gdx.gl20.glCheckFramebufferStatus( GL20.GL_FRAMEBUFFER );
    if( check != GL20.GL_FRAMEBUFFER_COMPLETE ) {
      if( check == GL20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT ) {
        throw new IllegalStateException( "frame buffer couldn't be constructed: incomplete attachment" );
      } else if( check == GL20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS ) {
        throw new IllegalStateException( "frame buffer couldn't be constructed: incomplete dimensions" );
      } else if( check == GL20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT ) {
        throw new IllegalStateException( "frame buffer couldn't be constructed: missing attachment" );
      }
    }
  }

  /**
   * Replaces the currently attached texture (if any) with the input texture
   * and verifies the framebuffer.
   * @param texture the texture to attach
   * @return the old texture or null
   */
  public Texture attach( Texture texture ) {
    // Level 0 of the texture becomes color attachment 0. If verifyFBO throws, the new texture is
    // already stored, and this framebuffer and the texture remain bound.
    Texture previous = mColorAttachment;
    mColorAttachment = texture;

    GL20 gl = Gdx.gl20;
    gl.glBindTexture(GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle());
    gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFramebufferID );
    gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0,
        GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle(), 0);
    verifyFBO();
    gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
    gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mDefaultFramebuffer );

    return previous;
  }

  // Attaches the input texture and begins rendering into it,
  // returning the previously attached texture.
  public Texture begin( Texture texture ) {
    // Unlike attach, the bindings are left in place so later draws land in the texture; end must
    // follow to restore the screen.
    Texture previous = mColorAttachment;
    mColorAttachment = texture;

    GL20 gl = Gdx.gl20;
    gl.glViewport(0, 0, mColorAttachment.getWidth(), mColorAttachment.getHeight());
    gl.glBindTexture(GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle());
    gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFramebufferID );
    gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0,
        GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle(), 0);
    verifyFBO();

    return previous;
  }

  // begin using the current attached texture
  public void begin() {
    // Requires a texture to be attached already; a null attachment fails on getWidth.
    GL20 gl = Gdx.gl20;
    gl.glViewport( 0, 0, mColorAttachment.getWidth(), mColorAttachment.getHeight() );
    gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFramebufferID );
  }

  @Override
  public void dispose() {
    // The buffer is cleared, filled with the id and flipped, so glDeleteFramebuffers reads exactly
    // one entry from position 0.
    IntBuffer intbuf =  BufferUtils.newIntBuffer(1);
    ((Buffer) intbuf).clear();
    intbuf.put( mFramebufferID );
    ((Buffer) intbuf).flip();
    Gdx.gl20.glDeleteFramebuffers( 1, intbuf );
  }

  /**
   * Relies on this framebuffer still being bound from begin, so the new texture is attached to it
   * before the default is rebound. With null, no attachment call is made, but the stored field is
   * still cleared.
   */
  public Texture end( Texture texture ) {
    Texture previous = mColorAttachment;
    mColorAttachment = texture;

    GL20 gl = Gdx.gl20;
    if( mColorAttachment != null ) {
      gl.glBindTexture( GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle() );
      gl.glFramebufferTexture2D( GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0,
          GL20.GL_TEXTURE_2D, mColorAttachment.getTextureObjectHandle(), 0 );
    }
    // The viewport returns to the full screen size taken from Gdx.graphics.
    gl.glViewport( 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
    gl.glBindTexture( GL20.GL_TEXTURE_2D, 0 );
    gl.glBindFramebuffer( GL20.GL_FRAMEBUFFER, mDefaultFramebuffer );

    return previous;
  }

  // end using the current attached texture
  public void end() {
    GL20 gl = Gdx.gl20;
    gl.glViewport( 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight() );
    gl.glBindFramebuffer( GL20.GL_FRAMEBUFFER, mDefaultFramebuffer );
  }

  public Texture getColorAttachment() {
    return mColorAttachment;
  }

  /**
   * Both size getters read the attached texture and need one to be set.
   */
  public int getHeight() {
    return mColorAttachment.getHeight();
  }

  public int getWidth() {
    return mColorAttachment.getWidth();
  }

}
