/*
 * Shared database constants: the USER table name, and a key generated at random each time the
 * class loads.
 */
package com.beltetra.nstar.database;

import java.util.UUID;

public class SQLiteDatabaseUtils {
    public static final String DATABASE_KEY = UUID.randomUUID().toString();

    public class Table {
        public static final String USER = "USER";
    }
}
