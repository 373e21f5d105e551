package org.slf4j.a;

/**
 * Holds a formatted message.
 */
public final class a {

    /**
     * Only the message is kept; argArray and throwable are checked but not stored.
     */
    private String a;

    static {
        new a();
    }

    private a() {
        this(null, null, null);
    }

    /**
     * @param message
     *            the formatted message
     * @param argArray
     *            argument array
     * @param throwable
     *            when non-null, argArray must hold at least one element
     */
    public a(String message, Object[] argArray, Throwable throwable) {
        this.a = message;

        // With a throwable, argArray must be non-empty, or an IllegalStateException is thrown. The
        // copy drops the last element, so length 3 copies 2.
        if (throwable != null) {
            if (argArray != null && argArray.length != 0) {
                Object[] trimmedCopy = new Object[argArray.length - 1];
                System.arraycopy(argArray, 0, trimmedCopy, 0, argArray.length - 1);
            } else {
                throw new IllegalStateException(
                        "non-sensical empty or null argument array");
            }
        }
    }

    public final String a() {
        return a;
    }

}
