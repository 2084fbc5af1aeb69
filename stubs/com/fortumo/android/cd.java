/*
 * Each a(Context) gives a new helper on one file; callers close it with b().
 */
package com.fortumo.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the payment library's database helper: one table of billing messages.
 */
public class cd extends SQLiteOpenHelper {

    private cd(Context context) {
        super(context, "billing_messages.db", null, 1);
    }

    public static cd a(Context context) {
        return new cd(context);
    }

    public SQLiteDatabase a() {
        return getWritableDatabase();
    }

    public void b() {
        close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, service_id TEXT, "
                + "product_name TEXT, price_amount TEXT, price_currency TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
