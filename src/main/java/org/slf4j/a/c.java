package org.slf4j.a;

/**
 * A logger that silently swallows all messages it receives.
 */
@SuppressWarnings("serial")
public final class c extends b {

    /**
     * A single shared instance returned by the factories. Every logging method in this class does
     * nothing.
     */
    public static final c a = new c();

    protected c() {
    }

    @Override
    public final String b() {
        // This fixed name is what makes toString produce "...c(NOP)".
        return "NOP";
    }

    @Override
    public final boolean a() {
        return false;
    }

    @Override
    public final void a(String msg, Throwable t) {
    }

    @Override
    public final void a(String msg, Object arg) {
    }

    @Override
    public final void a(String msg, Object arg, Object arg2) {
    }

    @Override
    public final void b(String msg, Object arg) {
    }

    @Override
    public final void b(String msg, Object arg, Object arg2) {
    }
}
