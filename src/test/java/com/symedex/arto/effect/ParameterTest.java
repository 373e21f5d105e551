package com.symedex.arto.effect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParameterTest {
    @Test
    public void valuesAreClampedToTheRange() {
        Parameter p = new Parameter("Levels", 12f, 1f, 16f);
        p.set(20f);
        assertEquals(16f, p.value(), 0);
        p.set(-3f);
        assertEquals(1f, p.value(), 0);
        p.update(1f);
        assertEquals("one unit is 40% of the range", 7f, p.value(), 1e-6);
    }

    @Test
    public void equalBoundsWrapAround() {
        Parameter angle = new Parameter("Angle", 1f, 4f);
        angle.set(5f);
        assertEquals(1f, angle.value(), 1e-6);
        angle.set(-1f);
        assertEquals(3f, angle.value(), 1e-6);
        angle.update(1f);
        assertEquals(4.6f % 4f, angle.value(), 1e-6);
    }
}
