/*
 * Reads, writes and clears the user store through one open helper created per adapter. Each method
 * opens the database from that helper, works on it, and closes the helper in a finally block, so
 * no call needs setup beyond construction and calls can come in any order. selectUser returns the
 * first USER row as a UserVO, or null when there is none. insertUser adds one row inside a
 * transaction, and deleteUser removes every row and returns how many it removed.
 */
package com.beltetra.nstar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltetra.nstar.database.object.UserVO;

/**
 * SQLiteDatabase 처리용 Adapter class
 */
public class SQLiteDatabaseDataAdapter {
    private static final String TAG = SQLiteDatabaseDataAdapter.class.getSimpleName();

    /**
     * Holds whichever handle the last method call opened; every method reassigns it and never
     * reuses an earlier one.
     */
    protected SQLiteDatabase db;

    protected SQLiteDatabaseOpenHelper dbHelper;

    public SQLiteDatabaseDataAdapter(Context context) throws Exception {
        dbHelper = new SQLiteDatabaseOpenHelper(context);
    }

    /**
     * 사용자 정보 조회
     */
    public UserVO selectUser() throws Exception {
        UserVO result = new UserVO();
        db = dbHelper.getReadableDatabase();

        String sql = "select * from USER";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null) {
                // An empty table gives null, not an empty UserVO, so callers must check the result
                // for null.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // Indexes 0, 1 and 2 follow the column order of the CREATE TABLE in
                        // SQLiteDatabaseOpenHelper: userid, userpw, savgbn. Only the first row is
                        // read, even if the table has several.
                        result.setUserid(cursor.getString(0));
                        result.setUserpw(cursor.getString(1));
                        result.setSavgbn(cursor.getString(2));
                    } else {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            cursor.close();
            db.close();
            dbHelper.close();
        }

        return result;
    }

    /**
     * 사용자 정보 등록
     */
    public void insertUser(UserVO user) throws Exception {
        db = dbHelper.getWritableDatabase();
        // The row is committed only if setTransactionSuccessful is reached; an exception from
        // execSQL skips it, so endTransaction rolls the insert back.
        db.beginTransaction();

        try {
            ContentValues values = new ContentValues();
            // The array elements bind to the placeholders in order, matching the listed columns
            // userid, userpw, savgbn.
            db.execSQL("INSERT INTO USER(userid, userpw, savgbn) values(?,?,?)",
                    new Object[]{user.getUserid(), user.getUserpw(), user.getSavgbn()}
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
    }

    /**
     * 사용자 정보 삭제
     * @return int
     */
    public int deleteUser() throws Exception {
        db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        int result;
        try {
            // A null where clause deletes every row, and the return value is the count removed,
            // for example 1 after a single insertUser.
            result = db.delete(SQLiteDatabaseUtils.Table.USER, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            db.endTransaction();
            dbHelper.close();
        }
        return result;
    }
}
