/*
 * Wraps an ORMLite DAO for Friend rows, taken from the chat database helper once in the
 * constructor. Writes and existence checks go by the id, while the two list queries split one
 * user's contacts by friend_type into full friends and temporary ones.
 */
package com.rentafen.android.chat.dao;

import android.content.Context;

import com.rentafen.android.chat.ChatDatabaseHelper;
import com.rentafen.android.chat.model.Friend;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class FriendDao {
	private Context context;
	/**
	 * Keyed by Long, so each friendId argument below is matched against the Friend id field.
	 */
	private Dao<Friend, Long> friendDao;

	public FriendDao(Context context) {
		this.context = context;
		friendDao=ChatDatabaseHelper.getHelper(context).getLifeDao(Friend.class);
	}
	
	public void deleteFriend(long friendId) throws SQLException{
		friendDao.deleteById(friendId);
	}
	
	public void insertFriend(Friend friend) throws SQLException{
		friendDao.create(friend);
	}
	
	public boolean isExists(long friendId) throws SQLException{
		return friendDao.idExists(friendId);
	}
	
	/**
	 * Both conditions must hold, because the and() call joins the two eq() calls; rows of other
	 * users or with another friend_type are left out.
	 */
	public List<Friend> queryFriends(long self_uid) throws SQLException{
		QueryBuilder<Friend, Long> queryBuilder=friendDao.queryBuilder();
		Where<Friend, Long> where=queryBuilder.where();
		where.eq("self_uid", self_uid);
		where.and();
		where.eq("friend_type", Friend.FriendType.FRIEND);
		return queryBuilder.query();
	}
	
	public List<Friend> queryTempFriends(long self_uid) throws SQLException{
		QueryBuilder<Friend, Long> queryBuilder=friendDao.queryBuilder();
		Where<Friend, Long> where=queryBuilder.where();
		where.eq("self_uid", self_uid);
		where.and();
		where.eq("friend_type", Friend.FriendType.FRIEND_TEMP);
		return queryBuilder.query();
	}
	public void updateFriend(Friend friend) throws SQLException{
		friendDao.update(friend);
	}
	
}
