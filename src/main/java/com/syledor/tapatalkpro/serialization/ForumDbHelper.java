package com.syledor.tapatalkpro.serialization;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The database of the forums the user follows: one row a forum, keyed by the forum id, holding
 * the serialized TapatalkForum (directory fields and the account on it). Rows come back in the
 * order they were written; the order the user chose is kept apart (ForumOrderStore).
 */
public class ForumDbHelper extends SQLiteOpenHelper {

    private static final String TABLE_FORUMS = "forums";
    private static final String COLUMN_ID = "forum_id";
    private static final String COLUMN_DATA = "forum_data";

    public ForumDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FORUMS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_DATA + " BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FORUMS);
        onCreate(db);
    }

    /** Every stored forum; rows that no longer deserialize are left out. */
    public synchronized ArrayList<TapatalkForum> getAll() {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        Cursor cursor = getReadableDatabase().query(TABLE_FORUMS, new String[] { COLUMN_DATA },
                null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                TapatalkForum forum = toForum(cursor.getBlob(0));
                if (forum != null) {
                    forums.add(forum);
                }
            }
        } finally {
            cursor.close();
        }
        return forums;
    }

    /** The stored forum with that id, or null. */
    public synchronized TapatalkForum getById(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE_FORUMS, new String[] { COLUMN_DATA },
                COLUMN_ID + " = ?", new String[] { id }, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return toForum(cursor.getBlob(0));
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /** Replaces the stored forums with the given list, in one transaction. */
    public synchronized void saveAll(ArrayList<TapatalkForum> forums) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_FORUMS, null, null);
            for (TapatalkForum forum : forums) {
                db.insertWithOnConflict(TABLE_FORUMS, null, toValues(forum), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the forum; a forum already stored under its id is replaced. */
    public synchronized void insert(TapatalkForum forum) {
        getWritableDatabase().insertWithOnConflict(TABLE_FORUMS, null, toValues(forum),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rewrites the stored row of the forum; nothing happens when it is not stored. */
    public synchronized void update(TapatalkForum forum) {
        getWritableDatabase().update(TABLE_FORUMS, toValues(forum), COLUMN_ID + " = ?",
                new String[] { String.valueOf(forum.getId()) });
    }

    /** Removes the forum's row; true when one was removed. */
    public synchronized boolean delete(TapatalkForum forum) {
        return getWritableDatabase().delete(TABLE_FORUMS, COLUMN_ID + " = ?",
                new String[] { String.valueOf(forum.getId()) }) > 0;
    }

    /** Removes every stored forum; true when any was removed. */
    public synchronized boolean deleteAll() {
        return getWritableDatabase().delete(TABLE_FORUMS, null, null) > 0;
    }

    private static ContentValues toValues(TapatalkForum forum) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, forum.getId());
        values.put(COLUMN_DATA, toBytes(forum));
        return values;
    }

    private static byte[] toBytes(TapatalkForum forum) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(forum);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("forum " + forum.getId() + " cannot be serialized", e);
        }
    }

    /** Reads a stored forum back; a row written by an older TapatalkForum still reads. */
    private static TapatalkForum toForum(byte[] data) {
        if (data == null) {
            return null;
        }
        VersionCheckingObjectInputStream in = null;
        try {
            in = new VersionCheckingObjectInputStream(null, new ByteArrayInputStream(data));
            Object object = in.readObject();
            return object instanceof TapatalkForum ? (TapatalkForum) object : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
