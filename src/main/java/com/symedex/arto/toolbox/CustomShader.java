/*
 * Compiles a fixed sprite-batch vertex shader with the given fragment shader and reports a failed
 * compile, with its log, through Arto's error handler.
 */
package com.symedex.arto.toolbox;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.symedex.arto.Arto;

/**
 * A fragment shader drawn with the sprite batch's attributes and varyings. Subclasses set their
 * uniforms in setUniforms, which runs on every draw.
 */
public class CustomShader extends ShaderProgram {

  /**
   * Alpha is scaled by 255/254, as in libgdx's own sprite-batch shader, so a packed opaque alpha
   * of 254/255 reaches 1.0.
   */
  private static final String vertex_shader =
      "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + "; \n" +
      "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + "; \n" +
      "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0; \n" +
      "uniform mat4 u_projTrans; \n" +
      "varying vec4 v_color; \n" +
      "varying vec2 v_texCoords; \n" +
      "void main() { \n" +
      "  v_color = " + ShaderProgram.COLOR_ATTRIBUTE + "; \n" +
      "  v_color.a = v_color.a * (255.0/254.0); \n" +
      "  v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0; \n" +
      "  gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + "; \n" +
      "} \n";

  public CustomShader( String fragmentShader ) {
    super( vertex_shader, fragmentShader );
    // A failed compile still leaves the object built, with isCompiled false.
    if( !isCompiled() )
      Arto.instance().handleError( Arto.ERROR_SHADER_COMPILATION, getLog() );
  }

  public void setUniforms() {
  }
}
