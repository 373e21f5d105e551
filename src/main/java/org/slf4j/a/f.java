package org.slf4j.a;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.a_2;

/**
 * Records requested logger names into an internal list and
 * always returns the no-op logger.
 */
public final class f implements a_2 {
    private List a = new ArrayList();
  
    /**
     * Copies the list under the lock, so callers can iterate while other threads record names.
     */
    public final List a() {
      List names = new ArrayList();
      synchronized(a) {
        names.addAll(a);
      }
      return names;
    }
    
    @Override
    public final Logger a(String name) {
      // Duplicates are kept, and every request appends its name.
      synchronized(a) {
        a.add(name);
      }
      return c.a;
    }
}
