/*
 * Holds one record of eleven String values behind plain getters and setters that store and return
 * each value as given, with no checks, defaults or conversions, so every field reads null until
 * its setter is called.
 */
package com.zaldavan.gxydbs.module.root.tyqx.yhzx.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field makes instances serialized before the change unreadable after it.
 */
public class DzqzAndCazsbdxxbyyhidVoListlb implements Serializable{
	private String uuid;
	/**
	 * Stored as free text; nothing in this class limits it to a set of allowed values.
	 */
	private String flag;
	private String nsrsbh;
	private String narmc;
	private String yhsflxbm;
	private String yhsflxmc;
	private String aqcsbm;//安全措施编码
	private String aqcsmc;//安全措施名称
	private String yhid;//用户id
	/**
	 * Kept as a String, so no date format is enforced here.
	 */
	private String bdsj;//绑定时间
	private String nsrlxDm;//纳税人类型代码

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getNsrsbh() {
		return nsrsbh;
	}

	public void setNsrsbh(String nsrsbh) {
		this.nsrsbh = nsrsbh;
	}

	public String getNarmc() {
		return narmc;
	}

	public void setNarmc(String narmc) {
		this.narmc = narmc;
	}

	public String getYhsflxbm() {
		return yhsflxbm;
	}

	public void setYhsflxbm(String yhsflxbm) {
		this.yhsflxbm = yhsflxbm;
	}

	public String getYhsflxmc() {
		return yhsflxmc;
	}

	public void setYhsflxmc(String yhsflxmc) {
		this.yhsflxmc = yhsflxmc;
	}

	public String getAqcsbm() {
		return aqcsbm;
	}

	public void setAqcsbm(String aqcsbm) {
		this.aqcsbm = aqcsbm;
	}

	public String getAqcsmc() {
		return aqcsmc;
	}

	public void setAqcsmc(String aqcsmc) {
		this.aqcsmc = aqcsmc;
	}

	public String getYhid() {
		return yhid;
	}

	public void setYhid(String yhid) {
		this.yhid = yhid;
	}

	public String getBdsj() {
		return bdsj;
	}

	public void setBdsj(String bdsj) {
		this.bdsj = bdsj;
	}

	public String getNsrlxDm() {
		return nsrlxDm;
	}

	public void setNsrlxDm(String nsrlxDm) {
		this.nsrlxDm = nsrlxDm;
	}
}
