package org.slf4j.a;

import org.slf4j.Logger;
import org.slf4j.a_2;

/**
 * A logger factory that always returns the no-op logger.
 */
public final class d implements a_2 {

    public d() {
    }

    /**
     * The name is ignored; every call returns the same shared c.a instance.
     */
    @Override
    public final Logger a(String name) {
        return c.a;
    }

}
