/*
 * Gives static access to the app-log table through one ORMLite DAO obtained when the class is
 * first used. Each method catches SQLException, prints it and returns 0 or null instead of
 * throwing.
 */
package com.rentafen.android.anjulife.common.applog;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.common.databases.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AppLogDao {
	private static Dao<AppLog, Integer> dao = null;

	static {
		dao = DatabaseHelper.getHelper(LifeApplication.getInstance()).getLifeDao(AppLog.class);
	}

	public static int addUnFinishedLog(String data) {
		if (data == null || data.trim().length()<=0) {
			return 0;
		}

		AppLog appLog = new AppLog(0, data);
		int id = 0;
		try {
			// ORMLite create returns the number of rows inserted, 1 on success, and sets the
			// generated id on appLog; 0 means blank input or failure.
			id = dao.create(appLog);
		} catch (SQLException e) {
			id = 0;
			e.printStackTrace();

		}
		return id;

	}

	public static int deleteIds(List<Integer> applog_table_idList) {
		if (applog_table_idList == null || applog_table_idList.size() == 0) {
			return 0;
		}
		int delete = 0;
		try {
			delete = dao.deleteIds(applog_table_idList);
		} catch (SQLException e) {
			e.printStackTrace();
			delete = 0;
		}

		return delete;
	}

	public static List<AppLog> queryUnfinishedByStatus() {
		List<AppLog> applogList = null;
		try {
			applogList = dao.queryForEq("status", 0);
			// At most the first 100 pending rows are returned, as a view over the queried list; a
			// failed query yields null rather than an empty list.
			if(applogList.size()>100){
				applogList = applogList.subList(0, 100);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			applogList = null;
		}
		return applogList;
	}

	public static int update(AppLog appLog) {
		int row = 0;
		try {
			row = dao.update(appLog);
		} catch (SQLException e) {
			e.printStackTrace();
			row = 0;
		}
		return row;
	}
}
