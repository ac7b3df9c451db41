/*
 * Stores chat messages together with the friend and session rows they belong to, and reads them
 * back one page at a time. Each insert method runs in one ORMLite transaction. It finds or creates
 * the friend where needed, then the session, stores the message unless its msg_id is already
 * present, and finally points the session at the message's database id and creation time. New
 * sessions from findOrCreateGroupSession get session_type 1, and those from the friend-based
 * finders get 0. That difference decides what queryGroupMessage can find.
 */
package com.rentafen.android.chat.dao;

import android.content.Context;

import com.rentafen.android.chat.ChatDatabaseHelper;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.chat.model.Message;
import com.rentafen.android.chat.model.Session;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class MessageDao {
	private Context context;
	Dao<Message, Long> messageDao;
	Dao<Session, Long> sessionDao;
	Dao<Friend, Long> friendDao;
	
	public MessageDao(Context context) {
		this.context = context;
		friendDao=ChatDatabaseHelper.getHelper(context).getLifeDao(Friend.class);
		messageDao=ChatDatabaseHelper.getHelper(context).getLifeDao(Message.class);
		sessionDao=ChatDatabaseHelper.getHelper(context).getLifeDao(Session.class);
	}
	
	/**
	 * Looks the friend up by user_id alone. If no row matches, it stores a new FRIEND_TEMP row for
	 * selfUid. If the stored icon or nickname differs from the given ones, it updates them in
	 * place. friendName and friendIcon must be non-null, since equals is called on them.
	 */
	private Friend findOrCreateFriend(long selfUid,long friendUid,String friendName,String friendIcon)throws SQLException{
		QueryBuilder<Friend, Long> queryBuilder=friendDao.queryBuilder();
		Where<Friend,Long> where=queryBuilder.where();
		where.eq("user_id", friendUid);
		Friend friend=queryBuilder.queryForFirst();
		
		if(friend==null){
			//Friend不存在时新建临时Friend
			friend=new Friend();
			friend.setUserId(friendUid);
			friend.setIcon(friendIcon);
			friend.setNickName(friendName);
			friend.setFriendType(Friend.FriendType.FRIEND_TEMP);
			friend.setSelfUid(selfUid);
			friendDao.create(friend);
		}else if(!friendIcon.equals(friend.getIcon())||!friendName.equals(friend.getNickName())){
			//头像或昵称变化时更新Friend
			friend.setIcon(friendIcon);
			friend.setNickName(friendName);
			friendDao.update(friend);
		}
		return friend;
	}
	
	/**
	 * @param message
	 * @param groupId
	 * @param groupType
	 * @return {@link Session}
	 * @throws SQLException
	 */
	final Session findOrCreateGroupSession(Message message,long groupId,int groupType) throws SQLException{
		// Matches on self_uid, group_id and group_type together. In both branches the session's
		// last message id is first set from the message's msg_id, and the insert methods later
		// replace it with the database id.
		Session session=null;
		QueryBuilder<Session, Long> queryBuilder=sessionDao.queryBuilder();
		Where<Session, Long> where=queryBuilder.where();
		where.eq("self_uid", message.getSelfUid());
		where.and();
		where.eq("group_id", groupId);
		where.and();
		where.eq("group_type", groupType);
		
		session=queryBuilder.queryForFirst();
		if(session!=null){
			session.setLastMessageDbId(message.getMessageId());
			// The message takes the session id before it is created, so the stored message row
			// carries it.
			message.setSessionId(session.getId());
			sessionDao.update(session);
		}else{
			//Session不存在时新建
			session=new Session();
			session.setSelfUid(message.getSelfUid());
			// Type 1 marks this as a group session, and queryGroupMessage matches only this type.
			session.setSessionType(1);
			session.setGroupId(groupId);
			session.setGroupType(groupType);
			session.setLastMessageDbId(message.getMessageId());
			sessionDao.create(session);
			// The id is read only after create, so the message takes the id of the newly stored
			// session row.
			message.setSessionId(session.getId());
		}
		return session;
	}
	
	/**
	 * Matches on self_uid and friend_uid only, so a later message from the same friend reuses the
	 * first matching session. A new session gets session_type 0 and links the Friend object.
	 */
	final Session findOrCreateFriendSession(Message message,Friend friend) throws SQLException{
		Session session=null;
		QueryBuilder<Session, Long> queryBuilder=sessionDao.queryBuilder();
		Where<Session, Long> where=queryBuilder.where();
		where.eq("self_uid", message.getSelfUid());
		where.and();
		where.eq("friend_uid", friend.getUserId());
		
		session=queryBuilder.queryForFirst();
		if(session!=null){
			session.setLastMessageDbId(message.getMessageId());
			message.setSessionId(session.getId());
			sessionDao.update(session);
		}else{
			//Session不存在时新建
			session=new Session();
			session.setSelfUid(message.getSelfUid());
			session.setSessionType(0);
			session.setFriend(friend);
			session.setLastMessageDbId(message.getMessageId());
			sessionDao.create(session);
			message.setSessionId(session.getId());
		}
		return session;
	}
	
	/**
	 * Uses the same group lookup as findOrCreateGroupSession, but a new session gets session_type
	 * 0 and also records the friend. queryGroupMessage filters on type 1, so it does not find
	 * sessions created here.
	 */
	private Session findOrCreateGroupSessionWithFriend(Message message,Friend friend,long groupId,int groupType) throws SQLException{
		Session session=null;
		QueryBuilder<Session, Long> queryBuilder=sessionDao.queryBuilder();
		Where<Session, Long> where=queryBuilder.where();
		where.eq("self_uid", message.getSelfUid());
		where.and();
		where.eq("group_id", groupId);
		where.and();
		where.eq("group_type", groupType);
		
		session=queryBuilder.queryForFirst();
		if(session!=null){
			session.setLastMessageDbId(message.getMessageId());
			message.setSessionId(session.getId());
			sessionDao.update(session);
		}else{
			//Session不存在时新建
			session=new Session();
			session.setSelfUid(message.getSelfUid());
			session.setSessionType(0);
			session.setFriend(friend);
			session.setGroupId(groupId);
			session.setGroupType(groupType);
			session.setLastMessageDbId(message.getMessageId());
			sessionDao.create(session);
			message.setSessionId(session.getId());
		}
		return session;
	}

	/**
	 * @param message
	 * @return true if messageId>0 and message exists in db (message then takes the stored row's
	 *         database id, so the session points at that row),otherwise return false
	 * @throws SQLException
	 */
	final boolean messageExists(Message message)throws SQLException{
		 QueryBuilder<Message, Long> queryBuilder=messageDao.queryBuilder();
		 // A msg_id of 0 or below is treated as having no server id, so such a message is always
		 // reported as absent and gets created.
		 if(message.getMessageId()>0){
			 queryBuilder.where().eq("msg_id", message.getMessageId());
			 Message stored=queryBuilder.queryForFirst();
			 if(stored!=null){
				 message.setId(stored.getId());
			 }
			 return stored!=null;
		 }else{
			 return false;
		 }
	}
	
	/**
	 * Delete single message
	 * @param message
	 * @throws SQLException
	 */
	public void deleteMessage(Message message)throws SQLException{
		// ORMLite deletes by the id field of the given object, so the message must carry its
		// database id.
		messageDao.delete(message);
	}
	
	/**
	 * @param dbMessageId
	 * @throws SQLException
	 */
	public void deleteMessageByDBId(long dbMessageId) throws SQLException{
		messageDao.deleteById(dbMessageId);
	}
	
	/**
	 * @param messageId
	 * @throws SQLException
	 */
	public void deleteMessageByMessageId(long messageId)throws SQLException{
		// Removes every row whose msg_id matches, unlike deleteMessageByDBId, which goes by the
		// database id.
		DeleteBuilder<Message, Long> deleteBuilder=messageDao.deleteBuilder();
		deleteBuilder.where().eq("msg_id", messageId);
		deleteBuilder.delete();
	}
	
	public void insertGroupMessage(final Message message,final long groupId,final int groupType)throws SQLException{
		// The session lookup, the message create and the session update run in one transaction. An
		// exception in any step rolls back the rows written before it.
		TransactionManager.callInTransaction(
				ChatDatabaseHelper.getHelper(context).getConnectionSource(),
				new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						Session session=null;
						
						// The session is found first, so message.setSessionId has already run when
						// the message row is created.
						session=findOrCreateGroupSession(message, groupId, groupType);
						if(!messageExists(message)){
							messageDao.create(message);
						}
						
						// message.getId() is the database id, set by create or, for a message
						// already stored, by messageExists.
						session.setLastMessageDbId(message.getId());
						// The time is stored as text by appending it to an empty string, so for
						// example 1234 becomes "1234".
						session.setLastUpdateTime(message.getMessageCreateTime()+"");
						
						sessionDao.update(session);
						return null;
					}
		});
	}
	
	/**
	 * 插入消息,自动生成Session
	 * @param message
	 * @param friendUid
	 * @param friendNickName
	 * @param friendIcon
	 * @throws SQLException
	 */
	public void insertMessage(final Message message,final long friendUid,final String friendNickName,final String friendIcon)throws SQLException{
		// These checks run before the transaction starts. A zero uid or an empty name or icon
		// throws IllegalArgumentException, and nothing is written.
		if(friendUid==0||friendNickName.isEmpty()||friendIcon.isEmpty()){
			throw new IllegalArgumentException("friendUid,friendNickName or friendIcon can not be NULL");
		}
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(),
		new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				//Session对应数据
				Friend friend=null;
				Session session=null;
				//获取Friend记录,如果没有则新建
				friend=findOrCreateFriend(message.getSelfUid(),friendUid, friendNickName, friendIcon);
				//获得Session记录
				session=findOrCreateFriendSession(message,friend);
				
				//插入Message记录
				if(!messageExists(message)){
					//防止多次插入
					messageDao.create(message);
				}
				//更新Session状态
				session.setLastMessageDbId(message.getId());
				session.setLastUpdateTime(message.getMessageCreateTime()+"");
				sessionDao.update(session);
				return null;
			}
		});
	}

	/**
	 * 插入消息,自动生成Session
	 * @param message
	 * @param friend
	 * @throws SQLException
	 */
	public void insertMessage(final Message message,final Friend friend)throws SQLException{
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(),
		new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				//Session对应数据
				Session session=null;

				//插入或更新Friend记录
				friendDao.createOrUpdate(friend);
				//获得Session记录
				session=findOrCreateFriendSession(message,friend);
				
				//插入Message记录
				if(!messageExists(message)){
					//防止多次插入
					messageDao.create(message);
				}
				
				//更新Session状态
				session.setLastMessageDbId(message.getId());
				session.setLastUpdateTime(message.getMessageCreateTime()+"");
				sessionDao.update(session);
				return null;
			}
		});
	}
	
	/**
	 * 插入服务端的Group消息
	 * @param message
	 * @param friend
	 * @param groupId
	 * @param groupType
	 * @throws SQLException
	 */
	public void insertServerMessage(final Message message,final Friend friend,final long groupId,final int groupType)throws SQLException{
		TransactionManager.callInTransaction(ChatDatabaseHelper.getHelper(context).getConnectionSource(),
		new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				//Session对应数据
				Session session=null;

				//插入或更新Friend记录
				friendDao.createOrUpdate(friend);
				
				//获得Session记录
				session=findOrCreateGroupSessionWithFriend(message, friend, groupId, groupType);
				
				//插入Message记录
				if(!messageExists(message)){
					//防止多次插入
					messageDao.create(message);
				}
				
				//更新Session状态
				session.setLastMessageDbId(message.getId());
				session.setLastUpdateTime(message.getMessageCreateTime()+"");
				sessionDao.update(session);
				return null;
			}
		});
	}
	
	/**
	 * @param selfUid
	 * @param groupId
	 * @param groupType
	 * @param lastMessageDbId
	 * @param needMessageCount
	 * @return messages of the group session, or null if there is no such session
	 * @throws SQLException
	 */
	public List<Message> queryGroupMessage(long selfUid,long groupId,long groupType,long lastMessageDbId,int needMessageCount)throws SQLException{
		// All four conditions must match, so only sessions with session_type 1 are found.
		QueryBuilder<Session, Long> queryBuilder=sessionDao.queryBuilder();
		Where<Session, Long> where=queryBuilder.where();
		where.eq("self_uid", selfUid);
		where.and();
		where.eq("group_id", groupId);
		where.and();
		where.eq("group_type", groupType);
		where.and();
		where.eq("session_type", 1);
		
		Session session=queryBuilder.queryForFirst();
		
		// A missing session gives null rather than an empty list, so callers must check for null.
		return session==null?null:queryMessage(session.getId(), lastMessageDbId, needMessageCount);
	}
	
	public Message queryMessage(long messageDbId)throws SQLException{
		return messageDao.queryForId(messageDbId);
	}
	
	/**
	 * Query messages of a session whose database id is below lastMessageDbId
	 * @param sessionId
	 * @param lastMessageDbId
	 * @param needMessageCount
	 * @return
	 * @throws SQLException
	 */
	public List<Message> queryMessage(long sessionId,long lastMessageDbId,int needMessageCount)throws SQLException{
		// Arguments are checked before any query runs: a negative lastMessageDbId or a count of
		// zero or less throws IllegalArgumentException.
		if(lastMessageDbId<0){
			throw new IllegalArgumentException("lastMessageDBId must be >=0");
		}else if(needMessageCount<=0){
			throw new IllegalArgumentException("needMessageCount must be >0");
		}
		
		// This builder is used only to count matching rows. The rows themselves come from the raw
		// SQL below, which repeats the same session_id and _id conditions.
		QueryBuilder<Message, Long> queryBuilder=messageDao.queryBuilder();
		Where<Message, Long> where=queryBuilder.where();
		where.eq("session_id", sessionId);
		where.and();
		where.lt("_id", lastMessageDbId);
		
		// The columns are listed in the order mapRow reads them by index. Adding or moving a
		// column here needs the same change in mapRow.
		String messageSql="SELECT _id,msg_id,msg_body,msg_type,msg_state,msg_state_content,local_file_path,self_uid,from_uid,to_uid,msg_send_time,msg_create_time,session_id,chat_object_name,chat_object_icon FROM message WHERE session_id="
				+sessionId
				+" AND _id<"+lastMessageDbId;
		// When more rows match than are needed, all but the last needMessageCount are skipped. For
		// example, with 30 matches and needMessageCount 10, it appends LIMIT 10 OFFSET 20 and
		// returns rows 21 to 30. With 10 matches or fewer, no LIMIT is added and every match is
		// returned.
		if(queryBuilder.countOf()>needMessageCount){
			//查询条件取到的Message多于需要的MessageCount
			messageSql+=(" LIMIT "+needMessageCount+" OFFSET "+(queryBuilder.countOf()-needMessageCount));
		}
		
		return messageDao.queryRaw(messageSql,new RawRowMapper<Message>() {
			@Override
			public Message mapRow(String[] columnNames, String[] resultColumns)throws SQLException {
				Message message=new Message();
				message.setId(Long.parseLong(resultColumns[0]));
				message.setMessageId(Long.parseLong(resultColumns[1]));
				message.setMessageBody(resultColumns[2]);
				message.setMessageType(Integer.parseInt(resultColumns[3]));
				message.setMessageState(Integer.parseInt(resultColumns[4]));
				message.setMessageStateContent(resultColumns[5]);
				message.setLocalFilePath(resultColumns[6]);
				message.setSelfUid(Long.parseLong(resultColumns[7]));
				message.setFromUid(Long.parseLong(resultColumns[8]));
				message.setToUid(Long.parseLong(resultColumns[9]));
				message.setMessageSendTime(Long.parseLong(resultColumns[10]));
				message.setMessageCreateTime(Long.parseLong(resultColumns[11]));
				message.setSessionId(Long.parseLong(resultColumns[12]));
				message.setChatObjectName(resultColumns[13]);
				message.setChatObjectIcon(resultColumns[14]);
				return message;
			}
		}).getResults();
	}
	
	/**
	 * Writes the message's fields to the row with its database id. The session's last message id
	 * and time stay as they were.
	 */
	public void updateMessage(Message message)throws SQLException{
		messageDao.update(message);
	}
	
}
