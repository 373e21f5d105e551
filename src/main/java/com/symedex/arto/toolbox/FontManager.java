package com.symedex.arto.toolbox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.symedex.arto.Resource;

import java.io.File;

/**
 * Hands out fonts rendered from fonts/<id>.ttf, one per id, kept while checked out.
 */
public class FontManager implements Disposable {

  private final int mPixelSize;
  private final boolean mGenMipMaps;
  private final ObjectMap<String, BitmapFont> mFonts = new ObjectMap<String, BitmapFont>();
  private final ObjectIntMap<BitmapFont> mCheckouts = new ObjectIntMap<BitmapFont>();

  /**
   * @param pixelSize the font size in pixels, scaled per font by Resource
   * @param genMipMaps whether the glyph pages get mip maps, for text drawn scaled down
   */
  public FontManager( int pixelSize, boolean genMipMaps ) {
    mPixelSize = pixelSize;
    mGenMipMaps = genMipMaps;
  }

  public BitmapFont checkoutFont( String fontId ) {
    BitmapFont font = mFonts.get( fontId );
    if( font == null ) {
      FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
          Gdx.files.internal( "fonts" + File.separator + fontId + ".ttf" ) );
      FreeTypeFontParameter parameter = new FreeTypeFontParameter();
      parameter.size = Math.max( 1, (int) ( mPixelSize * Resource.getFontSizeNormalizeSacle( fontId ) ) );
      parameter.genMipMaps = mGenMipMaps;
      parameter.minFilter = mGenMipMaps ? TextureFilter.MipMapLinearLinear : TextureFilter.Linear;
      parameter.magFilter = TextureFilter.Linear;
      font = generator.generateFont( parameter );
      generator.dispose();
      mFonts.put( fontId, font );
    }
    mCheckouts.getAndIncrement( font, 0, 1 );
    return font;
  }

  /**
   * Returns one checkout; the font is disposed when none is left.
   */
  public void checkinFont( BitmapFont font ) {
    if( !mCheckouts.containsKey( font ) )
      return;
    if( mCheckouts.getAndIncrement( font, 0, -1 ) <= 1 ) {
      mCheckouts.remove( font, 0 );
      mFonts.remove( mFonts.findKey( font, true ) );
      font.dispose();
    }
  }

  @Override
  public void dispose() {
    for( BitmapFont font : mFonts.values() )
      font.dispose();
    mFonts.clear();
    mCheckouts.clear();
  }
}
