package org.slf4j.a;

import java.io.Serializable;

import org.slf4j.Logger;

/**
 * Base logger that holds a name.
 */
@SuppressWarnings("serial")
/* package */ abstract class e implements Serializable, Logger {
    /**
     * Value returned by b(). Nothing here assigns it, so it stays null unless a subclass sets it.
     */
    protected String b;

    /* package */ e() {
    }

    public String b() {
        return b;
    }

}
