// Stands in for the Hyphenate IM SDK's local database: the logged-in user's messages, kept in a small SQLite db in the app's databases dir.
package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class EMMessageStore extends SQLiteOpenHelper {

    private static final String TABLE = "message";

    EMMessageStore(Context context, String user) {
        super(context, "hyphenate_" + user.replaceAll("[^A-Za-z0-9_]", "_") + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (seq INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT UNIQUE NOT NULL,"
                + " conversation TEXT NOT NULL, convtype TEXT NOT NULL, msgtime INTEGER NOT NULL, unread INTEGER NOT NULL, data TEXT NOT NULL)");
        db.execSQL("CREATE INDEX message_conversation ON " + TABLE + " (conversation, msgtime, seq)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the message, or rewrites it in place when its id is already stored. */
    synchronized void save(EMMessage message) {
        ContentValues values = new ContentValues();
        values.put("conversation", message.conversationId());
        values.put("convtype", EMConversation.typeOf(message.getChatType()).name());
        values.put("msgtime", message.getMsgTime());
        values.put("unread", message.isUnread() ? 1 : 0);
        values.put("data", message.toJson());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(TABLE, values, "msgid=?", new String[]{message.getMsgId()}) == 0) {
            values.put("msgid", message.getMsgId());
            db.insert(TABLE, null, values);
        }
    }

    synchronized void saveAll(List<EMMessage> messages) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (EMMessage message : messages) {
                save(message);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    synchronized void delete(String msgId) {
        getWritableDatabase().delete(TABLE, "msgid=?", new String[]{msgId});
    }

    synchronized void deleteConversation(String conversationId) {
        getWritableDatabase().delete(TABLE, "conversation=?", new String[]{conversationId});
    }

    synchronized void markAllRead(String conversationId) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        getWritableDatabase().update(TABLE, values, "conversation=? AND unread=1", new String[]{conversationId});
    }

    synchronized int count(String conversationId, boolean unreadOnly) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE conversation=?"
                + (unreadOnly ? " AND unread=1" : ""), new String[]{conversationId});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Each stored conversation's id and type. */
    synchronized Map<String, EMConversation.EMConversationType> conversations() {
        Map<String, EMConversation.EMConversationType> result = new LinkedHashMap<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT conversation, convtype FROM " + TABLE
                + " GROUP BY conversation", null);
        try {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), EMConversation.EMConversationType.valueOf(cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Up to count messages of the conversation older than beforeMsgId (the newest ones when
     * beforeMsgId is null or not stored), oldest first.
     */
    synchronized List<EMMessage> load(String conversationId, String beforeMsgId, int count) {
        SQLiteDatabase db = getReadableDatabase();
        String where = "conversation=?";
        String[] args = {conversationId};
        if (beforeMsgId != null) {
            Cursor anchor = db.rawQuery("SELECT msgtime, seq FROM " + TABLE + " WHERE msgid=?", new String[]{beforeMsgId});
            try {
                if (anchor.moveToFirst()) {
                    where = "conversation=? AND (msgtime<? OR (msgtime=? AND seq<?))";
                    String time = String.valueOf(anchor.getLong(0));
                    args = new String[]{conversationId, time, time, String.valueOf(anchor.getLong(1))};
                }
            } finally {
                anchor.close();
            }
        }
        List<EMMessage> result = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"data", "unread"}, where, args, null, null,
                "msgtime DESC, seq DESC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                result.add(EMMessage.fromJson(cursor.getString(0), cursor.getInt(1) == 1));
            }
        } finally {
            cursor.close();
        }
        Collections.reverse(result);
        return result;
    }
}
