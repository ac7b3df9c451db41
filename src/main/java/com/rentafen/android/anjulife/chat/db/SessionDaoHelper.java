/*
 * Reloads a chat Session's fields from the database through the application-wide chat database
 * helper; a SQLException is only printed, never rethrown.
 */
package com.rentafen.android.anjulife.chat.db;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.chat.ChatDatabaseHelper;
import com.rentafen.android.chat.model.Session;

import java.sql.SQLException;

public class SessionDaoHelper {

	public static void refresh(Session item) {
		try {
			ChatDatabaseHelper.getHelper(LifeApplication.getInstance()).getLifeDao(Session.class).refresh(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
