/* Stand-in for libgnustl_shared: an empty library, loaded by the app before libArto. */
