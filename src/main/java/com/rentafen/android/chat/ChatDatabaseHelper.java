/*
 * Opens the local chat database "chat.db" at version 1 through ORMLite and creates the Friend,
 * Message and Session tables when the database is first created. It hands out DAOs for those
 * models, and one shared instance is obtained through getHelper.
 */
package com.rentafen.android.chat;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;
import com.rentafen.android.utils.DebugUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ChatDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private final String tag = this.getClass().getSimpleName();
    private static volatile ChatDatabaseHelper instance;

    public ChatDatabaseHelper(Context appContext) {
        super(appContext, "chat.db", null, 1);
    }

    public static ChatDatabaseHelper getHelper(Context context) {
        // Uses the application context so the shared helper does not hold on to an activity.
        Context appContext = context.getApplicationContext();
        // Double-checked locking on the volatile field lets concurrent first callers create only
        // one instance.
        if (instance == null) {
            synchronized (ChatDatabaseHelper.class) {
                if (instance == null) {
                    instance = new ChatDatabaseHelper(appContext);
                }
            }
        }
        return instance;

    }

    @Override
    public void close() {
        super.close();
        // Drops ORMLite's cached DAOs once the connection has closed.
        DaoManager.clearCache();
    }

    @SuppressWarnings({"unchecked"})
    public <D extends Dao<T, ?>, T> D getLifeDao(Class<T> clazz) {
        Dao<T, ?> dao = null;
        try {
            dao = getDao(clazz);
        } catch (SQLException e) {
            // On SQLException the error is logged and null is returned, so callers must check the
            // result; the cast to D is unchecked.
            DebugUtil.e(tag, e.getMessage());
        }
        return (D) dao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // If one table fails, the tables after it are skipped, and the exception is only
            // printed.
            TableUtils.createTable(connectionSource, Friend.class);
            TableUtils.createTable(connectionSource, Message.class);
            TableUtils.createTable(connectionSource, Session.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
