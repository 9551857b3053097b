/*
 * Holds one conversation entry, used both as a row of the sql_Sgyzx cache and as an in-memory list
 * item that carries live chat objects. Its String fields map to cache columns through SgysjHc,
 * while the message, conversation and avatar bitmap fields are transient, so Java serialization of
 * a bean drops them and they come back null. SgyzxSettingActivity reads flagIsGroup and djxh
 * together to decide how a conversation is deleted.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.graphics.Bitmap;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.io.Serializable;

public class SgyzxBean implements Serializable{
	private String sgyDm; //税官员代码
	private String sfyhf; //是否有回复
	/**
	 * Kept separate from nsrmc below; SgysjHc fills both from the same nsrmc column when it reads
	 * rows.
	 */
	private String nsrMc;
	private String djxh; //sql用
	private String date;  //sql用
	private String textNr; //sql用
	private String nsrmc; //sql用
	private String messageNum;
	private String huatiXuhao;				//话题序号
	private String flagHf ;
	private String sgyDmMc; //税官员名称
	private String isNewMessage; //是否是最新消息
	/**
	 * Transient, like conversation and BitmapTX, so a bean sent through a Serializable channel
	 * arrives without these objects.
	 */
	private transient Message message;
	private transient Conversation conversation;
	/**
	 * Compared with "single" to choose single deletion by djxh; any other value makes the settings
	 * screen treat djxh as a group id and parse it as a long.
	 */
	private String flagIsGroup;
	private transient Bitmap BitmapTX;
	
	public String getMessageNum() {
		return messageNum;
	}
	public void setmessageNum(String messageNum) {
		this.messageNum = messageNum;
	}
	public Bitmap getBitmapTX() {
		return BitmapTX;
	}
	public void setBitmapTX(Bitmap bitmapTX) {
		BitmapTX = bitmapTX;
	}
	public String getFlagIsGroup() {
		return flagIsGroup;
	}
	public void setFlagIsGroup(String flagIsGroup) {
		this.flagIsGroup = flagIsGroup;
	}
	/**
	 * Returns a String despite its name and is stored in the isNewmess column.
	 */
	public String isNewMessage() {
		return isNewMessage;
	}
	public void setNewMessage(String isNewMessage) {
		this.isNewMessage = isNewMessage;
	}
	public String getSgyDmMc() {
		return sgyDmMc;
	}
	public void setSgyDmMc(String sgyDmMc) {
		this.sgyDmMc = sgyDmMc;
	}
	public String getNsrMc() {
		return nsrMc;
	}
	public void setNsrMc(String nsrMc) {
		this.nsrMc = nsrMc;
	}
	public Conversation getConversation() {
		return conversation;
	}
	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}
	public Message getMessage() {
		return message;
	}
	public void setMessage(Message message) {
		this.message = message;
	}
	public String getSfyhf() {
		return sfyhf;
	}
	public void setSfyhf(String sfyhf) {
		this.sfyhf = sfyhf;
	}
	public String getNsrmc() {
		return nsrmc;
	}
	public void setNsrmc(String nsrmc) {
		this.nsrmc = nsrmc;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getSgyDm() {
		return sgyDm;
	}
	public void setSgyDm(String sgyDm) {
		this.sgyDm = sgyDm;
	}
	public String getDjxh() {
		return djxh;
	}
	public void setDjxh(String djxh) {
		this.djxh = djxh;
	}
	public String getTextNr() {
		return textNr;
	}
	public void setTextNr(String textNr) {
		this.textNr = textNr;
	}
	
	public String getFlagHf() {
		return flagHf;
	}
	public void setFlagHf(String flagHf) {
		this.flagHf = flagHf;
	}
	public String getHuatiXuhao() {
		return huatiXuhao;
	}
	public void setHuatiXuhao(String huatiXuhao) {
		this.huatiXuhao = huatiXuhao;
	}

}
