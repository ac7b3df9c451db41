/*
 * Holds a user's editable profile fields and can be passed between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two lists must always change
 * together. Apart from the user ID, each field stays null or 0 until a setter fills it.
 */
package com.rentafen.android.api.request.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModifyInfoParams implements Parcelable {

	/** 用户id */
	private long user_id;
	/** 个人昵称 */
	private String nickname;
	/** 头像图片id */
	private String photo_id;
	/** 头像图片服务器 */
	private String photo_host;
	/** 封面图片id */
	private String background_id;
	/** 封面图片服务器 */
	private String background_host;
	/** 用户性别 */
	private String sex;
	/** 生日 */
	private String birthday;
	/** 个人介绍 */
	private String signature;
	/** 兴趣爱好 */
	private String hobby;
	/** 住在小区 */
	private String community_id;
	/** 星座 */
	private String horoscope;	
	/** 屏蔽消息设置：1-关：可以收到通知，0-开：接受不到通知 */
	private int no_disturb;
	/** 屏蔽用户列表
	 * example:"group": ["123456"] 传 new String[]{"id1","id2",..} */
	private String[] group;
	
	public UserModifyInfoParams() {
		
	}
	
	/**
	 * Sets only the user ID; every other field stays null, and no_disturb stays 0.
	 */
	public UserModifyInfoParams(long user_id) {
		this.user_id = user_id;
	}
	
	/**
	 * Each read must match the write at the same position in writeToParcel; adding a field to only
	 * one of the two lists shifts every later value into the wrong field.
	 */
	protected UserModifyInfoParams(Parcel p) {
		user_id = p.readLong();
		nickname = p.readString();
		photo_id = p.readString();
		photo_host = p.readString();
		background_id = p.readString();
		background_host = p.readString();
		sex = p.readString();
		birthday = p.readString();
		signature = p.readString();
		hobby = p.readString();
		community_id = p.readString();
		horoscope = p.readString();
		no_disturb = p.readInt();
		// createStringArray returns null when a null array was written, so an unset group comes
		// back through the round trip as null.
		group = p.createStringArray();
	}
	
	/**
	 * Android looks up this static field by name to rebuild the object, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Creator<UserModifyInfoParams> CREATOR = new Creator<UserModifyInfoParams>() {  
		  
        @Override  
        public UserModifyInfoParams createFromParcel(Parcel p) {  
            return new UserModifyInfoParams(p);  
        }  
  
        @Override  
        public UserModifyInfoParams[] newArray(int size) {  
            // Returns an array of nulls of the requested size for the framework to fill.
            return new UserModifyInfoParams[size];  
        }  
    }; 

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	public String getBackground_host() {
		return background_host;
	}

	public String getBackground_id() {
		return background_id;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCommunity_id() {
		return community_id;
	}

	/**
	 * Returns the stored array itself, so changing its elements also changes this object.
	 */
	public String[] getGroup() {
		return group;
	}

	public String getHobby() {
		return hobby;
	}

	public String getHoroscope() {
		return horoscope;
	}

	public String getNickname() {
		return nickname;
	}

	public int getNo_disturb() {
		return no_disturb;
	}

	public String getPhoto_host() {
		return photo_host;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setBackground_host(String background_host) {
		this.background_host = background_host;
	}

	public void setBackground_id(String background_id) {
		this.background_id = background_id;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCommunity_id(String community_id) {
		this.community_id = community_id;
	}

	public void setGroup(String[] group) {
		this.group = group;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNo_disturb(int no_disturb) {
		this.no_disturb = no_disturb;
	}

	public void setPhoto_host(String photo_host) {
		this.photo_host = photo_host;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeLong(user_id);
		out.writeString(nickname);
		out.writeString(photo_id);
		out.writeString(photo_host);
		out.writeString(background_id);
		out.writeString(background_host);
		out.writeString(sex);
		out.writeString(birthday);
		out.writeString(signature);
		out.writeString(hobby);
		out.writeString(community_id);
		out.writeString(horoscope);
		out.writeInt(no_disturb);
		// Written last, to match the final read in the Parcel constructor.
		out.writeStringArray(group);
	}
	
}
