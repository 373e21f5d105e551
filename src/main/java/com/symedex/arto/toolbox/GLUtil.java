package com.symedex.arto.toolbox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.symedex.arto.jni.JniRenderer;

public class GLUtil {

  /**
   * Both textures are handled with the input's width and height.
   */
  public static void copy( Texture inputTex, Texture outputTex ) {
    JniRenderer.copy(inputTex.getTextureObjectHandle(), outputTex.getTextureObjectHandle(),
         inputTex.getWidth(), inputTex.getHeight());
  }
  
  public static Texture genMipmap(Texture tex) {
    // Leaves tex bound on return.
    tex.bind();
    Gdx.gl20.glGenerateMipmap( tex.glTarget );
    return tex;
  }

  /**
   *
   * @param tex the texture to make a copy of
   * @param copy whether to copy the original into the new texture, or not.
   * @return a texture of the same width, height, and format as tex, does not
   *         create the mip maps for the texture.
   */
  public static Texture makeTexture( Texture tex, boolean copy ) {
    // Matches size, format and filters; wrap settings are not carried over.
    Texture reply = new Texture( tex.getWidth(), tex.getHeight(), tex.getTextureData().getFormat() );
    reply.setFilter( tex.getMinFilter(), tex.getMagFilter() );
    if( copy )
      copy( reply, tex );
    return reply;
  }

  public static Texture makeTexture( Texture tex, boolean copy, boolean genMipMaps ) {
    Texture made = makeTexture( tex, copy );
    if( genMipMaps )
      genMipmap(made);
    return made;
  }

}
