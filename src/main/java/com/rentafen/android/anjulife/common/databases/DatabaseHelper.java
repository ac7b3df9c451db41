/*
 * Opens the app's SQLite database through OrmLite and hands out DAOs for its stored model classes.
 * getHelper keeps one shared helper, created lazily under a class lock with a second null test
 * inside it. onCreate creates the five tables only if they are missing. onUpgrade drops only the
 * InterestItem table and reruns onCreate, so the other tables keep their rows. When the old
 * version is 2 or lower, onUpgrade also records the current community in the community history.
 * close also clears OrmLite's DAO cache.
 */
package com.rentafen.android.anjulife.common.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rentafen.android.anjulife.common.applog.AppLog;
import com.rentafen.android.anjulife.community.utils.CommHistoryUtil;
import com.rentafen.android.anjulife.community.utils.CommunityHelper;
import com.rentafen.android.api.request.interest.Image;
import com.rentafen.android.api.request.interest.PublishTopicParams;
import com.rentafen.android.api.response.community.City;
import com.rentafen.android.api.response.interest.InterestItem;
import com.rentafen.android.utils.DebugUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "anjulife";
    private static final int DATABASE_VERSION = 3;

    private static DatabaseHelper instance;

    private final String tag = getClass().getSimpleName();

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The helper lives as long as the process, so it keeps the application context rather than
     * whichever activity or service context was passed in; once the instance exists, later calls
     * return it and ignore their context.
     */
    public static DatabaseHelper getHelper(Context context) {
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // DaoManager caches DAOs per connection source; clearing it after close keeps later getDao
        // calls from returning DAOs bound to the closed source.
        DaoManager.clearCache();
    }

    //-------------Create DAO--------------------
    public <D extends Dao<T, ?>, T> D getLifeDao(Class<T> clazz) {
        // Returns null when getDao throws, after logging the message, so callers must handle a
        // null DAO; the cast to D is unchecked, so the caller's declared DAO type must match the
        // class's real DAO.
        Dao dao = null;

        try {
            dao = getDao(clazz);
        } catch (SQLException e) {
            DebugUtil.e(tag, e.getMessage());
        }
        //noinspection unchecked
        return (D) dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // init tables
            TableUtils.createTableIfNotExists(connectionSource, AppLog.class);
            TableUtils.createTableIfNotExists(connectionSource, InterestItem.class);
            TableUtils.createTableIfNotExists(connectionSource, PublishTopicParams.class);
            TableUtils.createTableIfNotExists(connectionSource, Image.class);
            TableUtils.createTableIfNotExists(connectionSource, City.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors when the table is absent; every row of InterestItem is
            // lost, and onCreate then recreates it while leaving the other existing tables
            // untouched.
            TableUtils.dropTable(connectionSource, InterestItem.class, true);
            onCreate(db, connectionSource);
            // Any exception here, including one from looking up the community, falls to the broad
            // catch below and is only printed; the tables recreated above stay in place.
            if (oldVersion <= 2) {
                // 从v2及更早版本升级
                CommHistoryUtil.add(CommunityHelper.getInstance().getCommunity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
