/*
 * Turns scene2d gesture callbacks into simpler hooks for subclasses: one-finger drag, two-finger
 * drag, rotation, pinch, double tap, touch down/up and exit. A gesture mode locks a touch sequence
 * into one-finger or two-finger handling until the last finger lifts. Previous pointer positions
 * give the per-call deltas. mSkipZoom lets pinch keep zoom from firing while the fingers move
 * together. The hooks receive this class's reused vectors, so a subclass must copy any it keeps.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.symedex.arto.toolbox.MathUtil;

public class EffectListener extends ActorGestureListener
{
  /**
   * Zero means there is no earlier zoom sample; it is reset on every touch down and up.
   */
  private float mPreviousDistance;
  /**
   * Only pointers 0 and 1 are tracked; further fingers are counted but not recorded.
   */
  private final Vector2[] mInitialPointer = new Vector2[]{new Vector2(), new Vector2()};
  private final Vector2[] mPointer = new Vector2[]{new Vector2(), new Vector2()};
  private final Vector2[] mDelta = new Vector2[]{new Vector2(), new Vector2()};
  private final Vector2[] mPreviousPointer = new Vector2[]{new Vector2(), new Vector2()};
  /**
   * Scratch vectors shared with subclasses; pinch overwrites them on every call.
   */
  protected final Vector2[] mScratch = new Vector2[]{new Vector2(), new Vector2()};
  private int mNumTouches = 0;
  private GestureMode mGestureMode = GestureMode.NIL;
  boolean mSkipZoom = false;

  protected int getNumTouches()
  {
    return mNumTouches;
  }

  /**
   * Non-input events are ignored. Gestures the base listener consumes win, and only unconsumed
   * exit events reach onExit.
   */
  @Override
  public boolean handle(Event e)
  {
    boolean result = false;
    if (!(e instanceof InputEvent))
      return result;
    if (super.handle(e))
      return true;
    if (((InputEvent) e).getType() == InputEvent.Type.exit)
    {
      onExit();
      result = true;
    }
    return result;
  }

  protected void onDoubleTap(float x, float y)
  {

  }

  protected void onExit()
  {

  }

  protected void onPinch(Vector2 start0, Vector2 start1, float initialDistance, float distanceChange)
  {

  }

  protected void onRotate(Vector2 start0, Vector2 start1, float angle)
  {

  }

  protected void onTouchDown(Vector2 pointer)
  {

  }

  protected void onTouchDragged(Vector2 start, Vector2 pointer, Vector2 delta, float angle)
  {

  }

  protected void onTouchDragged(Vector2 initialPointer0, Vector2 pointer0, Vector2 delta0, float angle0, Vector2 initialPointer1, Vector2 pointer1, Vector2 delta1, float angle1)
  {

  }

  protected void onTouchUp(Vector2 initialPointer0, Vector2 pointer0)
  {

  }

  /**
   * Zero deltas are dropped. Once pinch has set TWO_FINGERS, panning is ignored until every finger
   * lifts.
   */
  @Override
  public void pan(InputEvent event, float x, float y, float deltaX, float deltaY)
  {
    if (deltaX == 0.0f && deltaY == 0.0f)
      return;
    if (mGestureMode != GestureMode.NIL && mGestureMode != GestureMode.ONE_FINGER)
      return;
    mGestureMode = GestureMode.ONE_FINGER;
    onTouchDragged(mInitialPointer[0], mPointer[0].set(x, y), mDelta[0].set(deltaX, deltaY), MathUtil.calcDiamondAngle(mDelta[0]));
  }

  /**
   * Each finger's displacement is measured from its own start point. If either finger has not
   * moved, the call returns before the previous pointers are updated.
   */
  @Override
  public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
  {
    mGestureMode = GestureMode.TWO_FINGERS;
    mScratch[0].set(pointer1);
    mScratch[0].sub(initialPointer1);
    mScratch[1].set(pointer2);
    mScratch[1].sub(initialPointer2);
    if (mScratch[0].x == 0.0f && mScratch[0].y == 0.0f)
      return;
    if (mScratch[1].x == 0.0f && mScratch[1].y == 0.0f)
      return;
    float angle1 = MathUtil.calcDiamondAngle(mScratch[0].x, mScratch[0].y);
    float angle2 = MathUtil.calcDiamondAngle(mScratch[1].x, mScratch[1].y);
    float deltaAngle = Math.abs(angle1 - angle2);
    mSkipZoom = false;
    // Both fingers moving within 30 of the same direction, either side of 0/360, count as a
    // two-finger drag, and zoom is suppressed for it. Roughly opposite directions (120 to 240)
    // count as a rotation.
    if (deltaAngle < 30.0f || deltaAngle > 330.0f)
    {
      // Unlike the start-relative displacements, these deltas are measured since the previous
      // pinch call.
      onTouchDragged(initialPointer1, pointer1, mDelta[0].set(pointer1).sub(mPreviousPointer[0]), angle1,
                  initialPointer2, pointer2, mDelta[1].set(pointer2).sub(mPreviousPointer[1]), angle2);
      mSkipZoom = true;
    }
    else if (deltaAngle > 120.0f && deltaAngle < 240.0f)
    {
      // Rotation compares the direction of the line between the fingers now and at the previous
      // call. The difference is wrapped into -180..180, so 350 minus 10 is reported as -20.
      mScratch[0].set(pointer1);
      mScratch[0].sub(pointer2);
      mScratch[1].set(mPreviousPointer[0]);
      mScratch[1].sub(mPreviousPointer[1]);
      float deltaAngle2 = MathUtil.calcDiamondAngle(mScratch[0].x, mScratch[0].y) - MathUtil.calcDiamondAngle(mScratch[1].x, mScratch[1].y);
      if (deltaAngle2 != 0.0f)
        onRotate(initialPointer1, initialPointer2, deltaAngle2 > 180.0f ? deltaAngle2 - 360.0f
            : deltaAngle2 < -180.0f ? deltaAngle2 + 360.0f : deltaAngle2);
    }
    mPreviousPointer[0].set(pointer1);
    mPreviousPointer[1].set(pointer2);
  }

  @Override
  public void tap(InputEvent event, float x, float y, int count, int button)
  {
    if (count == 2)
      onDoubleTap(x, y);
  }

  /**
   * onTouchDown fires only for the first finger of a sequence.
   */
  @Override
  public void touchDown(InputEvent event, float x, float y, int pointer, int button)
  {
    if (pointer < mInitialPointer.length)
    {
      mInitialPointer[pointer].set(x, y);
      mPreviousPointer[pointer].set(x, y);
    }
    mPreviousDistance = 0.0f;
    mNumTouches++;
    if (mNumTouches == 1)
      onTouchDown(mInitialPointer[0]);
  }

  /**
   * When the last finger lifts, the mode and zoom suppression reset. onTouchUp gets pointer 0's
   * start point but the position of whichever finger lifted last.
   */
  @Override
  public void touchUp(InputEvent event, float x, float y, int pointer, int button)
  {
    mPreviousDistance = 0.0f;
    mNumTouches--;
    if (mNumTouches == 0)
    {
      mGestureMode = GestureMode.NIL;
      mSkipZoom = false;
      onTouchUp(mInitialPointer[0], mPointer[0].set(x, y));
    }
  }

  /**
   * The first sample only records a distance. After that, only changes larger than 1 unit since
   * the previous call are reported, and because the stored distance advances on every call, small
   * steps are never added together.
   */
  @Override
  public void zoom(InputEvent event, float initialDistance, float distance)
  {
    if (mSkipZoom)
      return;
    if (mPreviousDistance != 0.0f && (distance - mPreviousDistance > 1.0f || distance - mPreviousDistance < -1.0f))
      onPinch(mInitialPointer[0], mInitialPointer[1], initialDistance, distance - mPreviousDistance);
    mPreviousDistance = distance;
  }

  enum GestureMode
  {
    NIL, ONE_FINGER, TWO_FINGERS, SLIDING_MENU
  }

}
