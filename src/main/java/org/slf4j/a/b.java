package org.slf4j.a;

import org.slf4j.Logger;

/**
 * Base logger whose string form shows its name.
 */
@SuppressWarnings("serial")
public abstract class b extends e implements Logger {

    public b() {
    }

    @Override
    public String toString() {
        // Class name with b() in parentheses, for example "org.slf4j.a.c(NOP)".
        return getClass().getName() + "(" + b() + ")";
    }

}
