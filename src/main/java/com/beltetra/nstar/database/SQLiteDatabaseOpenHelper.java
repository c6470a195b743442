/*
 * Defines the on-disk schema of the user store and how it is built and replaced. The platform
 * calls onCreate when the database file is first opened, and onUpgrade when the stored version is
 * older than DATABASE_VERSION.
 */
package com.beltetra.nstar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite database helper
 */
public class SQLiteDatabaseOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "beltetra.sqlite";
    /**
     * Raising this number makes the next open run onUpgrade, which discards any saved user and
     * leaves an empty USER table.
     */
    public static final int DATABASE_VERSION = 6;

    private static String TAG = SQLiteDatabaseOpenHelper.class.getSimpleName();

    public static String DB_PATH = "";

    private SQLiteDatabase dataBase;
    private final Context mContext;
    private boolean available;

    public SQLiteDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "";

        // USER 테이블 생성
        sql = "" +
                "CREATE TABLE IF NOT EXISTS " + SQLiteDatabaseUtils.Table.USER + " " +
                "(" +
                "userid text, " + // 사용자아이디
                "userpw text, " + // 사용자비밀번호
                "savgbn text " +  // 아이디저장여부
                ")";
        // IF NOT EXISTS lets onUpgrade call this method again right after its drop without
        // conflicting.
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        db.execSQL("drop table if exists " + SQLiteDatabaseUtils.Table.USER);
        // The upgrade keeps no data: the table is dropped and then rebuilt empty by onCreate.
        onCreate(db);
    }
}
