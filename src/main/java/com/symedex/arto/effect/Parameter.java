/*
 * A named float setting with a default value. When its bounds differ, the value is clamped to
 * [lower, upper]; when they are equal, the value wraps modulo the upper bound. update moves the
 * value by a time-scaled step sized so that, at accelerator 1, one time unit covers 1/2.5 of the
 * range. JSON serialization stores only the current value, so bounds and default always come from
 * the constructor.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.symedex.arto.toolbox.MathUtil;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue"})
public class Parameter implements Json.Serializable {
    private final float mLowerBound;
    private final float mUpperBound;
    private final float mUpdateMultiplier;
    private final String mName;
    private float mDefaultValue;
    private float mValue;
    private float mUpdateAccelerator = 1;

    public Parameter() {
        mName = null;
        mValue = 0;
        mDefaultValue = 0;
        mLowerBound = 0;
        mUpperBound = 1;
        mUpdateMultiplier = 1;
        mUpdateAccelerator = 1;
    }

    public Parameter(Parameter p) {
        mName = new String(p.mName);
        mValue = p.mValue;
        mDefaultValue = p.mDefaultValue;
        mLowerBound = p.mLowerBound;
        mUpperBound = p.mUpperBound;
        mUpdateMultiplier = p.mUpdateMultiplier;
        mUpdateAccelerator = p.mUpdateAccelerator;
    }

    public Parameter(String name, float defaultValue, float circularBound) {
        this(name, defaultValue, circularBound, circularBound);
    }

    public Parameter(String name, float defaultValue, float lowerBound, float upperBound) {
        mName = name;
        mDefaultValue = defaultValue;
        mLowerBound = lowerBound;
        mUpperBound = upperBound;

        if (mLowerBound == mUpperBound) {
            assert 0 <= mDefaultValue && mDefaultValue <= mUpperBound;
            // For a circular bound of 2π, the step is about 2.513 per time unit.
            mUpdateMultiplier = mUpperBound / 2.5f;
        } else {
            assert mLowerBound <= mDefaultValue && mDefaultValue <= mUpperBound;
            assert mLowerBound < mUpperBound;
            // For example, Spread with bounds 1 to 8 steps 2.8 per time unit.
            mUpdateMultiplier = (mUpperBound - mLowerBound) / 2.5f;
        }

        mUpdateAccelerator = 1;
        mValue = clamp(mDefaultValue);
    }

    // equal bounds mean the value wraps around in [0, upperBound)
    private boolean isCircularBound() {
        return mLowerBound == mUpperBound;
    }

    protected float clamp(float value) {
        if (isCircularBound())
            return (mUpperBound + value) % mUpperBound;
        else
            return MathUtil.clamp(value, mLowerBound, mUpperBound);
    }

    public boolean equal(float value) {
        return mValue == value;
    }

    public void finishUpdate() {
    }

    public float getLowerBound() {
        return mLowerBound;
    }

    public float getUpperBound() {
        return mUpperBound;
    }

    public String name() {
        return mName;
    }

    public float percentage() {
        // Fraction of the range, e.g. Spread at 2 gives (2 - 1) / 7 ≈ 0.14.
        if (isCircularBound()) {
            return mValue / mUpperBound;
        } else {
            return (mValue - mLowerBound) / (mUpperBound - mLowerBound);
        }
    }

    public String printName() {
        return mName;
    }

    public String printValue() {
        return String.format("%3d", (int) (percentage() * 100));
    }

    public float range() {
        return isCircularBound() ?
                mUpperBound :
                mUpperBound - mLowerBound;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        // Takes the first child, the "value" entry written by write. It bypasses clamp, so
        // out-of-range stored values are kept until the next set.
        mValue = jsonData.child().asFloat();
    }

    public void reset() {
        mValue = clamp(mDefaultValue);
    }

    public void reset(float defaultValue) {
        mDefaultValue = defaultValue;
        assert mLowerBound <= mDefaultValue && mDefaultValue <= mUpperBound;
        set(mDefaultValue);
    }

    public void set(float value) {
        mValue = clamp(value);
    }

    public void set(Parameter p) {
        mValue = clamp(p.value());
    }

    public void setUpdateAcceleration(float acceleration) {
        assert acceleration > 0;
        mUpdateAccelerator = acceleration;
    }

    public void update(float timeDelta) {
        set(mValue + mUpdateMultiplier * timeDelta * mUpdateAccelerator);
    }

    public float value() {
        return mValue;
    }

    @Override
    public void write(Json json) {
        json.writeValue("value", mValue);
    }

    // A named parameter with bounds 0 to 1 and default 0, whose printValue returns null instead of
    // a formatted number.
    public static class Fake extends Parameter {
        public Fake(String name) {
            super(name, 0, 0, 1);
        }

        @Override
        public String printValue() {
            return null;
        }
    }
}
