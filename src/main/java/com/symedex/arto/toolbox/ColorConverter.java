/*
 * Converts colors between RGB and the HSV and HSL models, packing hue, saturation and value or
 * lightness into a libGDX Color's r, g and b fields, with every component in 0..1. harmonicColors
 * builds on this: it converts the input to HSV, derives three related hues or brightnesses, and
 * converts each back through hsvToRGB. Overloads that take a Color keep its alpha, while the float
 * versions set alpha to 1. Variants with an out parameter write into a caller-supplied Color
 * instead of allocating. The nested HSV type holds the same triple as plain fields, so it can be
 * interpolated before conversion.
 */
package com.symedex.arto.toolbox;

import com.badlogic.gdx.graphics.Color;

public class ColorConverter {

  public static Color[] harmonicColors( Color color ) {
    Color color1, color2, color3;

    Color base = rgbToHSV( color );
    // rgbToHSV sets saturation to exactly 0 when max minus min is at most 0.0001, so this test
    // also catches near-grays; for them hue carries no meaning and only brightness is shifted.
    if( base.g == 0 ) {
      // base color is a gray.
      // we only vary the value, wrapping it into 0..1
      float v1 = base.b + 0.7f;
      if( v1 > 1 ) v1 -= 1;
      float v2 = base.b - 0.7f;
      if( v2 < 0 ) v2 += 1;
      color1 = hsvToRGB( base.r, base.g, v1 );
      color2 = hsvToRGB( base.r, base.g, v2 );
      // The third gray is sqrt(1 - v), since 10 * sqrt(x * 100) / 100 reduces to sqrt(x); v = 0.5
      // gives about 0.707, next to 0.2 and 0.8 from the wrapped offsets.
      color3 = hsvToRGB( base.r, base.g, (float)(10.0 * Math.sqrt((1 - base.b) * 100) / 100) );
    }
    else {
      // our hue goes from 0 to 1
      float h, h1, h2;
      // Hue bands are sixths of the circle, with one extra split near 0.278, and each band picks
      // the sign and size of the offset in twelfths. Example: h = 0.1 gives h1 = 0.183, h2 = 0.017
      // and complement 0.6; h = 0.9 gives h1 = 1.067, wrapped to 0.067, h2 = 0.733 and complement
      // 0.4.
      h = base.r;

      // classify the base color
      if ( h < 0.16666667f )     { h1 = h + 1.0f/12;  h2 = h - 1.0f/12; }
      else if ( h < 0.2777778f ) { h1 = h - 1.0f/12;  h2 = h + 1.0f/12; }
      else if ( h < 0.5f )       { h1 = h - 2.0f/12;  h2 = h + 2.0f/12; }
      else if ( h < 0.6666667f ) { h1 = h - 2.5f/12;  h2 = h + 2.5f/12; }
      else if ( h < 0.8333333f ) { h1 = h - 2.0f/12;  h2 = h + 2.0f/12; }
      else                       { h1 = h + 2.0f/12;  h2 = h - 2.0f/12; }

      // construct the complement
      float hC = h + 0.5f; // move forward, one polarity

      // wrap values if they are less than zero
      if( h1 < 0 ) h1 += 1;
      // One wrap per value is enough because no offset exceeds half a turn.
      if( h2 < 0 ) h2 += 1;
      if( hC < 0 ) hC += 1;

      // wrap values if they are greater than 1
      if( h1 >= 1 ) h1 -= 1;
      if( h2 >= 1 ) h2 -= 1;
      if( hC >= 1 ) hC -= 1;

      assert ( h1 >= 0 && h1 <= 1 );
      assert ( h2 >= 0 && h2 <= 1 );
      assert ( hC >= 0 && hC <= 1 );

      // compute the saturation
      float s = (float)(10.0 * Math.sqrt(base.g * 100) / 100);
      // compute the value/brightness
      float v = ( base.b > 0.9f ) ? ( base.b - 0.2f ) : (float)(10.0 * Math.sqrt(base.b * 100) / 100);

      // Saturation becomes sqrt(s) and value sqrt(v), lifting both toward 1 (s = 0.25 gives 0.5),
      // except values above 0.9, which drop by 0.2. All three results share them.
      color1 = hsvToRGB( h1, s, v );
      color2 = hsvToRGB( h2, s, v );
      color3 = hsvToRGB( hC, s, v );
    }

    return new Color[] {color1, color2, color3};
  }

  public static Color hslToRGB(float h, float s, float l) {
    return hslToRGB(h,s,l,new Color());
  }

  /**
   * temp2 is the top of the channel ramp and temp1 the bottom, and each channel samples the same
   * trapezoid at hue sextants offset by +2 for red and -2 for blue. Example h = 0, s = 1, l = 0.5:
   * temp2 = 1 and temp1 = 0; red samples 2 and gets 1, green samples 0 and gets 0, and blue
   * samples -2, wrapped to 4, and gets 0.
   */
  public static Color hslToRGB(float h, float s, float l, Color out) {
    if (s == 0.f) {
      out.r = l;
      out.g = l;
      out.b = l;
    }
    else {
      float temp2 = l <= 0.5f ? l * (1.0f + s) : l+s-l*s;
      float temp1 = 2.0f * l - temp2;

      out.r = (hslValue(temp1, temp2, h*6.f + 2.f));
      out.g = (hslValue(temp1, temp2, h*6.f));
      out.b = (hslValue(temp1, temp2, h*6.f - 2.f ));
    }
    out.a = 1.f;
    return out;
  }

  public static Color hslToRGB(Color c) {
    Color out = hslToRGB(c.r, c.g, c.b);
    out.a = c.a;
    return out;
  }

  /**
   * Evaluates a trapezoid over hue in sextants 0..6: it rises from n1 to n2 over 0..1, stays at n2
   * up to 3, falls back over 3..4 and stays at n1 after that. Out-of-range input is shifted by one
   * turn of 6.
   */
  private static float hslValue(float n1, float n2, float hue)
  {
    float value = n2;
    if(hue > 6.0f) hue -= 6.0f;
    else if (hue < 0.0f) hue += 6.0f;

    if (hue < 1.f)
    value = n1 + (n2 - n1) * hue;
    else if (hue < 3.0f)
    value = n2;
    else if (hue < 4.0f)
    value = n1 + (n2 - n1) * (4.0f - hue);
    else
    value = n1;
    return value;
  }

  public static Color hsvToRGB(float h, float s, float v) {
    return hsvToRGB(h,s,v,new Color());
  }

  /** Converts a HSV value to RGBA.
   *
   * @param h Hue, 0..1
   * @param s Saturation, 0..1
   * @param v Value, 0..1
   * @return the Color for chaining. */
  public static Color hsvToRGB(float h, float s, float v, Color out) {
    if (h >= 1.0f) {
      h -= 1.0;
    }

    // Output starts as gray (v, v, v), which is the result whenever s is 0.
    out.set(v, v, v, 1.0f);
    if (s != 0) {
      float p;
      if (h == 1.0f) {
        p = 0.0f;
      }
      else {
        p = 6.0f * h;
      }

      // i is the hue sextant and f the position inside it, while p0, p1 and p2 are the low,
      // falling and rising channel levels. Example h = 0.5, s = 1, v = 1: p = 3, i = 3 and f = 0,
      // so out is (0, 1, 1).
      final int i = (int)p;
      final float f = p - i;
      final float p0 = v * (1f - s);
      final float p1 = v * (1f - s * f);
      final float p2 = v * (1f - s * (1 - f));
      switch (i) {
        case 0:
          out.set(v, p2, p0, 1f);
          break;
        case 1:
          out.set(p1, v, p0, 1f);
          break;
        case 2:
          out.set(p0, v, p2, 1f);
          break;
        case 3:
          out.set(p0, p1, v, 1f);
          break;
        case 4:
          out.set(p2, p0, v, 1f);
          break;
        case 5:
          out.set(v, p0, p1, 1f);
          break;
      }
    }
    return out;
  }

  public static Color hsvToRGB(Color c) {
    Color out = hsvToRGB(c.r, c.g, c.b);
    out.a = c.a;
    return out;
  }

  /**
   * Hue comes from whichever channel is largest, as a sextant offset of 0, 2 or 4 plus a signed
   * fraction; it is then divided by 6 and wrapped up if negative. Example (1, 0, 0.5): l = 0.5, s
   * = 1, and h = -0.5 / 6, wrapped to about 0.917. Equal channels leave h and s at 0.
   */
  public static Color rgbToHSL(float r, float g, float b) {
    assert(r >= 0.f && r <= 1.0f);
    assert(g >= 0.f && g <= 1.0f);
    assert(b >= 0.f && b <= 1.0f);

    float minValue = Math.min( r, Math.min(g, b) );
    float maxValue = Math.max( r, Math.max(g, b) );

    float sum = (maxValue + minValue);
    float delta = maxValue - minValue;

    float h = 0;
    float s = 0;
    float l = sum / 2.f;

    if (maxValue != minValue) {
      if (l <= 0.5f)
      s = delta / (sum);
      else
      s = delta / (2.0f - sum);

      if (delta == 0) delta = 1.f;

      if (r == maxValue)
      h = (g - b) / delta;
      else if (g == maxValue)
      h = 2.0f + (b - r) / delta;
      else if (b == maxValue)
      h = 4.0f + (r - g) / delta;

      h /= 6.f;
      // Ensure within range
      if (h < 0.f)
      h += 1.f;
    }
    return new Color(h, s, l, 1.f);
  }

  public static Color rgbToHSL(Color c) {
    Color out = rgbToHSL( c.r, c.g, c.b );
    out.a = c.a;
    return out;
  }

  /**
   * Value is the largest channel and saturation is the spread divided by it. Spreads of 0.0001 or
   * less count as gray with h = s = 0, which also keeps max away from zero in the division.
   * Red-dominant hues are wrapped by adding 6 before scaling, so (1, 0, 0.5) gives h = 5.5 / 6,
   * about 0.917.
   */
  public static Color rgbToHSV(float rin, float gin, float bin) {
    assert(rin >= 0.0f && rin <= 1.0f);
    assert(gin >= 0.0f && gin <= 1.0f);
    assert(bin >= 0.0f && bin <= 1.0f);

    float max = Math.max(rin, Math.max(gin, bin));
    float min = Math.min(rin, Math.min(gin, bin));

    float v = max; // brightness

    float s;    // saturation
    float h = 0;
    float delta = max-min;
    if(delta > 0.0001f) {
      s = delta / max;
      if( rin == max ) {
        h = (gin-bin)/delta;
        if(h < 0.f) h += 6.f;
      }
      else if (gin == max) h = 2+(bin-rin)/delta;
      else h = 4+(rin-gin)/delta;
      h /= 6.f; // scale it down
    } else {
      s = 0;
    }

    return new Color( h, s, v, 1.f );
  }

  public static Color rgbToHSV(Color c) {
    Color out = rgbToHSV( c.r, c.g, c.b );
    out.a = c.a;
    return out;
  }

  /**
   * Same computation as the three-float rgbToHSV, but it writes into out with alpha 1 instead of
   * allocating.
   */
  public static void rgbToHSV(float rin, float gin, float bin, Color out) {
    assert(rin >= 0.0f && rin <= 1.0f);
    assert(gin >= 0.0f && gin <= 1.0f);
    assert(bin >= 0.0f && bin <= 1.0f);

    float max = Math.max(rin, Math.max(gin, bin));
    float min = Math.min(rin, Math.min(gin, bin));

    float v = max; // brightness

    float s;    // saturation
    float h = 0;
    float delta = max-min;
    if(delta > 0.0001f) {
      s = delta / max;
      if( rin == max ) {
        h = (gin-bin)/delta;
        if(h < 0.f) h += 6.f;
      }
      else if (gin == max) h = 2+(bin-rin)/delta;
      else h = 4+(rin-gin)/delta;
      h /= 6.f; // scale it down
    } else {
      s = 0;
    }

    out.set( h, s, v, 1.f );
  }

  /**
   * Mutable hue, saturation and value triple using the same 0..1 conventions as hsvToRGB.
   */
  static public class HSV
  {
    public float h = 0;
    public float s = 0;
    public float v = 0;

    public HSV() { this( .0f, .0f, .0f ); }

    public HSV( float h, float s, float v ) {
      this.h = h;
      this.s = s;
      this.v = v;
    }

    /**
     * Moves each component alpha of the way toward color. Hue is interpolated linearly without
     * wrapping, so 0.9 toward 0.1 at alpha 0.5 gives 0.5.
     */
    public void lerp( HSV color, float alpha )
    {
      this.h += ( ( color.h - h ) * alpha );
      this.s += ( ( color.s - s ) * alpha );
      this.v += ( ( color.v - v ) * alpha );
    }

    public void set( ColorConverter.HSV hsv ) {
      h = hsv.h;
      s = hsv.s;
      v = hsv.v;
    }

    /**
     * Writes the converted color into the given Color, with alpha 1.
     */
    public void toRGB( Color color ) {
      hsvToRGB( h, s, v, color );
    }
  }

}
