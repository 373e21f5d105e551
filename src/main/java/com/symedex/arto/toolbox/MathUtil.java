package com.symedex.arto.toolbox;

import com.badlogic.gdx.math.Vector2;

public class MathUtil {
  /**
   * When min exceeds max, max wins.
   */
  static public float clamp( float val, float min, float max ) {
    return Math.min( Math.max( val, min ), max );
  }

  static public int clamp( int val, int min, int max ) {
    return Math.min( Math.max( val, min ), max );
  }

  /**
   * Gives a 0..360 value that grows with the true angle without trigonometry, though it is not
   * exact in degrees. (1,1) gives 45, (0,1) gives 90, (-1,0) gives 180, and (0,0) gives NaN from
   * 0/0.
   */
  static public float calcDiamondAngle(float x, float y) {
    // returns interpolated distance along the border of NESW-oriented diamond from 0..360
    //  phase |  x  |  y
    //   I    |  +  |  +
    //   II   |  -  |  +
    //   III  |  -  |  -
    //   IV   |  +  |  -
    float angle;
    // convert angle to 0..1 in each phase
    if (y >= 0) {
      // phase I or II
      if (x >= 0) {
        // phase I: 0..1
        angle = y / (x + y);
      }
      else {
        // phase II: 1..2
        angle = 1 - x / (-x + y);
      }
      // convert angle to 0..180 for these phases
      angle *= 90;
    }
    else {
      // phase III or IV
      if (x < 0) {
        // phase III: 2..3
        angle = 2 - y / (-x - y);
      }
      else {
        // phase IV: 3..4
        angle = 3 + x / (x - y);
      }
      // convert angle to 180..360 for these phases
      angle *= 90;
    }
    return angle;
  }

  static public float calcDiamondAngle( Vector2 dir )
  {
    return calcDiamondAngle(dir.x, dir.y);
  }

  /**
   * Expects the 0..360 value from calcDiamondAngle. Every band is open, so a band's exact edges do
   * not match.
   */
  static public boolean x_direction( float angle, float allowance_offset ) {
    return positive_x_direction(angle, allowance_offset) ||
           negative_x_direction(angle, allowance_offset);
  }

  static public boolean y_direction( float angle, float allowance_offset ) {
    return positive_y_direction(angle, allowance_offset) ||
           negative_y_direction(angle, allowance_offset);
  }

  static public boolean negative_x_direction( float angle, float allowence_offset ) {
    return angle > 180 - allowence_offset && angle < ( 180 + allowence_offset );
  }

  static public boolean negative_y_direction( float angle, float allowance_offset ) {
    return angle > 270 - allowance_offset && angle < ( 270 + allowance_offset );
  }

  static public boolean positive_x_direction( float angle, float allowence_offset ) {
    // Wraps across 0/360. An offset of 10 accepts angles below 10 or above 350.
    return angle > 360 - allowence_offset || angle < allowence_offset;
  }

  static public boolean positive_y_direction( float angle, float allowence_offset ) {
    return angle > 90 - allowence_offset && angle < ( 90 + allowence_offset );
  }

}
