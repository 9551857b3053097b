/*
 * Carries the display data for one chat list item: title, unread count, sender, last message,
 * time, draft, avatars, and an optional attachment or location. It is a plain holder with no logic
 * of its own. Unlike SgyzxBean it does not implement Serializable, so Java object serialization of
 * an instance throws NotSerializableException.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.model.Message;

import java.io.File;

public class SgyzxMessageBean {
	private Message message;
	private String title;		//名称
	/**
	 * Held as a String, so callers convert to and from a number themselves.
	 */
	private String unread; 	   //未读数
	private Bitmap avatar;	   //头像
	private String sender;  //发件人
	private String lastMessage;     //最新消息
	private File attachment;//附件
	private boolean enabled = true;
	private String subtitle;
	private String content; //内容
	private String time;  //时间
	private String draft; //草稿
	private Bitmap thumbnail; //小头像
	/**
	 * Both coordinates start at 0.0 until they are set, so a stored 0.0 cannot be told apart from
	 * a value that was never set.
	 */
	private double latitude;
	private double longitude;
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public String getDraft() {
		return draft;
	}
	public void setDraft(String draft) {
		this.draft = draft;
	}
	public String getLastMessage() {
		return lastMessage;
	}
	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}
	public void setAttachment(File attachment) {
		this.attachment = attachment;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUnread() {
		return unread;
	}
	public void setUnread(String unread) {
		this.unread = unread;
	}
	public Bitmap getAvatar() {
		return avatar;
	}
	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setTime(String time) {
		this.time = time;	
	}

}
