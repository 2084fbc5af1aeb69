package com.fortumo.android.lib.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the payment library's billing message, read from its database.
 */
public class aa {

    private final int status;

    private aa(int status) {
        this.status = status;
    }

    /** The message stored under this id, or null when there is none. */
    public static aa a(SQLiteDatabase db, long id) {
        Cursor cursor = db.rawQuery("SELECT status FROM messages WHERE _id = ?", new String[] { String.valueOf(id) });
        try {
            return cursor.moveToFirst() ? new aa(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
        }
    }

    /** The billing status. */
    public int f() {
        return status;
    }
}
