package com.rentafen.android.chat.dao;

import android.content.Context;

import com.rentafen.android.chat.ChatDatabaseHelper;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SessionDao {
	private Context context;
	Dao<Session, Long> sessionDao;
	Dao<Message, Long> messageDao;
	
	public SessionDao(Context context) {
		this.context = context;

		this.sessionDao = ChatDatabaseHelper.getHelper(context).getLifeDao(Session.class);
        this.messageDao = ChatDatabaseHelper.getHelper(context).getLifeDao(Message.class);
	}
	
	/**
	 * Deletes the first session matching the group id and type, whatever its self_uid, and all its
	 * messages in one transaction. Returns that session's id, or 0 when none matched and nothing
	 * was deleted.
	 */
	public long deleteGroupSession(final long groupId, final int groupType) throws SQLException	{
	    // One-element array so the anonymous Callable can hand the id back out.
	    final long[] resultId = {0};
		
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>(){
			
			public Void call() throws Exception	{
				QueryBuilder<Session, Long> sessionQb = sessionDao.queryBuilder();
				sessionQb.where().eq("group_id", groupId).and().eq("group_type", groupType);
				Session sessionDb = sessionQb.queryForFirst();
				
				if (sessionDb != null) {
					resultId[0] = sessionDb.getId();
				
					// The session row and its messages go together; if any step throws, the
					// transaction rolls both back.
					sessionDao.delete(sessionDb);
					DeleteBuilder<Message, Long> messageDb = messageDao.deleteBuilder();
					messageDb.where().eq("session_id", resultId[0]);
					messageDb.delete();
				}
				
				return null;
			}
		});
		
		return resultId[0];
	}
	
	/**
	 * Unlike deleteGroupSession, a missing session is an error rather than a 0 return.
	 */
	public long deleteSession(final long selfUid, final long friendUid) throws SQLException	{
		final long[] resultId = {0};
		
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>()	{
			
			public Void call() throws Exception	{
				QueryBuilder<Session, Long> sessionQb = sessionDao.queryBuilder();
				sessionQb.where().eq("self_uid", selfUid).
				                  and().eq("friend_uid", friendUid);
				Session sessionDb = sessionQb.queryForFirst();
				
				if (sessionDb == null) {
					// Thrown inside the transaction, so nothing is deleted and the failure reaches
					// the caller through callInTransaction.
					throw new RuntimeException("The session does not exist");
				}
				
				resultId[0] = sessionDb.getId();
				
				sessionDao.delete(sessionDb);
				DeleteBuilder<Message, Long> messageDb = messageDao.deleteBuilder();
				messageDb.where().eq("session_id", resultId[0]);
				messageDb.delete();
				
				return null;
			}
		});
		
		return resultId[0];
	}
	
	/**
	 * Message rows with this session id are deleted even when no session row has that id.
	 */
	public void deleteSession(final long sessionId) throws SQLException	{

		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>()	{
			
			public Void call() throws Exception	{
				
				sessionDao.deleteById(sessionId);
				
				DeleteBuilder<Message, Long> messageDb = messageDao.deleteBuilder();
				messageDb.where().eq("session_id", sessionId);
				messageDb.delete();
				
				return null;
			}
		});
		
	}
	
	/**
	 * Only sessions with session_type 0 are returned. Each one gets its last message and unread
	 * count filled in, all read in one transaction.
	 */
	public List<Session> queryAllSession(final long selfUid) throws SQLException {
        final ArrayList<Session> sessions = new ArrayList<Session>();
		
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Void>() {
			
			public Void call() throws Exception {
				QueryBuilder<Session, Long> sessionQb = sessionDao.queryBuilder();
				sessionQb.where().eq("self_uid", selfUid).and().eq("session_type", 0);
				sessions.addAll(sessionQb.query());
				for (Session session:sessions) {
					Message dbMessage = messageDao.queryForId(session.getLastMessageDbId());
					session.setLastMessage(dbMessage);
					
					QueryBuilder<Message, Long> messageQb = messageDao.queryBuilder();
					// Unread means ids above the last read one. For example, last read 40 and
					// messages 41 to 45 in this session gives 5.
					messageQb.where().eq("session_id", session.getId()).and().gt("_id", session.getLastReadMessageDbId());
					session.setUnreadCount(messageQb.countOf());
				}
				
				return null;
			}
		});
		
		return sessions;
	}
	
	/**
	 * Returns null when no session matches. Otherwise the last message and unread count are filled
	 * in as in queryAllSession.
	 */
	public Session queryGroupSession(final long selfUid, final long groupId, final int groupType) throws SQLException {
		final Session[] result = new Session[1];
		
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Object>() {
			
			public Object call() throws Exception	{
				QueryBuilder<Session, Long> sessionQb = sessionDao.queryBuilder();
				sessionQb.where().eq("self_uid", selfUid).
				                  and().eq("group_id", groupId).
				                  and().eq("group_type", groupType);
				result[0] = sessionQb.queryForFirst();
				if (result[0] != null) {
					Message dbMessage = messageDao.queryForId(result[0].getLastMessageDbId());
					result[0].setLastMessage(dbMessage);
					
					QueryBuilder<Message, Long> messageQb = messageDao.queryBuilder();
					messageQb.where().eq("session_id", result[0].getId()).and().gt("_id", result[0].getLastReadMessageDbId());
					result[0].setUnreadCount(messageQb.countOf());
				}
				
				return null;
			}
		});

		return result[0];
	}
	
	public Session querySession(final long selfUid, final long friendUid) throws SQLException	{
		final Session[] result = new Session[1];
		
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Object>()	{
			
			public Object call() throws Exception	{
				QueryBuilder<Session, Long> sessionQb = sessionDao.queryBuilder();
				sessionQb.where().eq("self_uid", selfUid).
				                  and().eq("friend_uid", friendUid);
				result[0] = sessionQb.queryForFirst();
				if (result[0] != null) {
					Message dbMessage = messageDao.queryForId(result[0].getLastMessageDbId());
					result[0].setLastMessage(dbMessage);
					
					QueryBuilder<Message, Long> messageQb = messageDao.queryBuilder();
					messageQb.where().eq("session_id", result[0].getId()).and().gt("_id", result[0].getLastReadMessageDbId());
					result[0].setUnreadCount(messageQb.countOf());
				}
				
				return null;
			}
		});

		return result[0];
	}
	
	/**
	 * Expects the id to exist: the result is used without a null check.
	 */
	public Session querySessionById(final long sessionDbId) throws SQLException {
		final Session[] result = new Session[1];
		
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Object>() {
			
			public Object call() throws Exception {
				result[0] = sessionDao.queryForId(sessionDbId);
				Message dbMessage = messageDao.queryForId(result[0].getLastMessageDbId());
				result[0].setLastMessage(dbMessage);
				
				QueryBuilder<Message, Long> messageQb = messageDao.queryBuilder();
				messageQb.where().eq("session_id", result[0].getId()).and().gt("_id", result[0].getLastReadMessageDbId());
				result[0].setUnreadCount(messageQb.countOf());
				
				return null;
			}
		});
		
		return result[0];
	}
	
	/**
	 * Returns 0 when no matching session exists.
	 */
	public long queryUnreadCount(final long selfUid, final long groupId, final int groupType) throws SQLException {
		final long[] unreadCount = {0};
		
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(), new Callable<Object>() {
			
			public Object call() throws Exception {
				QueryBuilder<Session, Long> sessionQb = sessionDao.queryBuilder();
				sessionQb.where().eq("self_uid", selfUid).
								  and().eq("group_id", groupId).
				                  and().eq("group_type", groupType);
				Session session = sessionQb.queryForFirst();
				if (session != null) {
					QueryBuilder<Message, Long> messageQb = messageDao.queryBuilder();
					messageQb.where().eq("session_id", session.getId()).and().gt("_id", session.getLastReadMessageDbId());
					
					unreadCount[0] = messageQb.countOf();
				}
				
				return null;
			}
		});
		
		return unreadCount[0];
		
	}
	
	/**
	 * Expects the session to exist: the row is used without a null check. Only the last read
	 * marker is changed here, so the unread count drops to messages after it.
	 */
	public void updateSession(final long sessionId, final long lastReadMessageDbId) throws SQLException	{
		Session sessionDb = sessionDao.queryForId(sessionId);
		sessionDb.setLastReadMessageDbId(lastReadMessageDbId);
		
		sessionDao.update(sessionDb);
	}
	
	public void updateSession(final Session dbSession) throws SQLException	{
		sessionDao.update(dbSession);
	}
}
