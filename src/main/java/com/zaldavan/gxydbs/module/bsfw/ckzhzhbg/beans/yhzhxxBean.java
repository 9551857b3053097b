/*
 * A serializable, cloneable holder for one record made only of String fields, each with a plain
 * getter and setter and no validation or cross-field logic. Setters store whatever they receive,
 * including null. Some getters turn a null field into an empty string and others return the null
 * as is, so callers must know which kind they are using. clone() copies every field one by one,
 * and toString() lists all the record fields but leaves out the two selection-state strings.
 */
package com.zaldavan.gxydbs.module.bsfw.ckzhzhbg.beans;

import java.io.Serializable;

public class yhzhxxBean implements Serializable, Cloneable {
    /**
     * Returns a shallow copy from Object.clone, so the copy points at the same String objects as
     * the original. Because String is immutable and the setters only reassign references, setting
     * a field on the copy leaves the original unchanged.
     */
    @Override
    public yhzhxxBean clone() throws CloneNotSupportedException {
        yhzhxxBean b = null;
        try {
            b = (yhzhxxBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception is caught here, so the caller gets the initial null in b rather than
            // an exception.
            e.printStackTrace();
        }
        return b;
    }

    /**
     * These fields are package-private and have no initial value, so each starts as null. Code in
     * the same package that reads them directly sees null even where the getter would return "".
     */
    String xtrq;//系统日期
    String ckzhuuid;//存款账户uuid
    String djxh; //登记序号
    String lcslid; //流程实例id
    String yhzhxzDm;//银行账户性质代码
    String xzqhszDm;
    String zhmc;//账户名称
    String yhhbDm;
    String yhzh;//银行账号
    String hbszDm;
    String yhkhdjzh;//银行开户登记证号
    String ffrq;//发放日期
    String tszhbz;//特殊账户标志
    String khrq;//开户日期
    String bgrq;//变更日期
    String zxrq;//注销日期
    String bz;//备注
    String yxqq;//有效期起
    String yxqz;//有效期止
    String yhyywdDm;//银行营业网点代码
    String sbjbjg;
    String sbbm;
    String sbfzhbz;
    String sbdjxh;
    String djkskzhbz;
    String sxjszhbz;
    String sxjfzhbz;
    String tfzhbz;
    String cktszhbz;
    String yxbz;
    String lrrDm;//录入人
    String lrrq;//录入日期
    String xgrq;//修改日期
    String sjgsdq;//数据归属地区
    String yhzhxzMc;//银行账户性质名称
    String xzqhszMc;
    String yhhbMc;
    String hbszMc;
    String yhyywdMc;//银行营业网点名称

    public String getXtrq() {
        return xtrq;
    }

    public void setXtrq(String xtrq) {
        this.xtrq = xtrq;
    }

    public String getCkzhuuid() {
        return ckzhuuid;
    }

    public void setCkzhuuid(String ckzhuuid) {
        this.ckzhuuid = ckzhuuid;
    }

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getLcslid() {
        return lcslid;
    }

    public void setLcslid(String lcslid) {
        this.lcslid = lcslid;
    }

    public String getYhzhxzDm() {
        return yhzhxzDm;
    }

    public void setYhzhxzDm(String yhzhxzDm) {
        this.yhzhxzDm = yhzhxzDm;
    }

    public String getXzqhszDm() {
        return xzqhszDm;
    }

    public void setXzqhszDm(String xzqhszDm) {
        this.xzqhszDm = xzqhszDm;
    }

    public String getZhmc() {
        // This getter returns "" for an unset field. Only zhmc, yhzh, yhkhdjzh, ffrq, tszhbz,
        // khrq, bz, sxjszhbz, cktszhbz and the five ...Mc fields do this; every other getter
        // returns the raw field.
        return zhmc == null ? "" : zhmc;
    }

    public void setZhmc(String zhmc) {
        this.zhmc = zhmc;
    }

    public String getYhhbDm() {
        return yhhbDm;
    }

    public void setYhhbDm(String yhhbDm) {
        this.yhhbDm = yhhbDm;
    }

    public String getYhzh() {
        return yhzh == null ? "" : yhzh;
    }

    public void setYhzh(String yhzh) {
        this.yhzh = yhzh;
    }

    public String getHbszDm() {
        return hbszDm;
    }

    public void setHbszDm(String hbszDm) {
        this.hbszDm = hbszDm;
    }

    public String getYhkhdjzh() {
        return yhkhdjzh == null ? "" : yhkhdjzh;
    }

    public void setYhkhdjzh(String yhkhdjzh) {
        this.yhkhdjzh = yhkhdjzh;
    }

    public String getFfrq() {
        return ffrq == null ? "" : ffrq;
    }

    public void setFfrq(String ffrq) {
        this.ffrq = ffrq;
    }

    public String getTszhbz() {
        return tszhbz == null ? "" : tszhbz;
    }

    public void setTszhbz(String tszhbz) {
        this.tszhbz = tszhbz;
    }

    public String getKhrq() {
        return khrq == null ? "" : khrq;
    }

    public void setKhrq(String khrq) {
        this.khrq = khrq;
    }

    public String getBgrq() {
        // Unlike getKhrq above, this returns the raw field, so an unset bgrq comes back as null.
        // getZxrq, getYxqq and getYxqz behave the same way.
        return bgrq;
    }

    public void setBgrq(String bgrq) {
        this.bgrq = bgrq;
    }

    public String getZxrq() {
        return zxrq;
    }

    public void setZxrq(String zxrq) {
        this.zxrq = zxrq;
    }

    public String getBz() {
        return bz == null ? "" : bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getYxqq() {
        return yxqq;
    }

    public void setYxqq(String yxqq) {
        this.yxqq = yxqq;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getYhyywdDm() {
        return yhyywdDm;
    }

    public void setYhyywdDm(String yhyywdDm) {
        this.yhyywdDm = yhyywdDm;
    }

    public String getSbjbjg() {
        return sbjbjg;
    }

    public void setSbjbjg(String sbjbjg) {
        this.sbjbjg = sbjbjg;
    }

    public String getSbbm() {
        return sbbm;
    }

    public void setSbbm(String sbbm) {
        this.sbbm = sbbm;
    }

    public String getSbfzhbz() {
        return sbfzhbz;
    }

    public void setSbfzhbz(String sbfzhbz) {
        this.sbfzhbz = sbfzhbz;
    }

    public String getSbdjxh() {
        return sbdjxh;
    }

    public void setSbdjxh(String sbdjxh) {
        this.sbdjxh = sbdjxh;
    }

    public String getDjkskzhbz() {
        return djkskzhbz;
    }

    public void setDjkskzhbz(String djkskzhbz) {
        this.djkskzhbz = djkskzhbz;
    }

    public String getSxjszhbz() {
        // This getter turns null into "", but getSxjfzhbz and getTfzhbz below return null for an
        // unset field, so the related flags need different null checks.
        return sxjszhbz == null ? "" : sxjszhbz;
    }

    public void setSxjszhbz(String sxjszhbz) {
        this.sxjszhbz = sxjszhbz;
    }

    public String getSxjfzhbz() {
        return sxjfzhbz;
    }

    public void setSxjfzhbz(String sxjfzhbz) {
        this.sxjfzhbz = sxjfzhbz;
    }

    public String getTfzhbz() {
        return tfzhbz;
    }

    public void setTfzhbz(String tfzhbz) {
        this.tfzhbz = tfzhbz;
    }

    public String getCktszhbz() {
        return cktszhbz == null ? "" : cktszhbz;
    }

    public void setCktszhbz(String cktszhbz) {
        this.cktszhbz = cktszhbz;
    }

    public String getYxbz() {
        return yxbz;
    }

    public void setYxbz(String yxbz) {
        this.yxbz = yxbz;
    }

    public String getLrrDm() {
        return lrrDm;
    }

    public void setLrrDm(String lrrDm) {
        this.lrrDm = lrrDm;
    }

    public String getLrrq() {
        return lrrq;
    }

    public void setLrrq(String lrrq) {
        this.lrrq = lrrq;
    }

    public String getXgrq() {
        return xgrq;
    }

    public void setXgrq(String xgrq) {
        this.xgrq = xgrq;
    }

    public String getSjgsdq() {
        return sjgsdq;
    }

    public void setSjgsdq(String sjgsdq) {
        this.sjgsdq = sjgsdq;
    }

    public String getHbszMc() {
        return hbszMc == null ? "" : hbszMc;
    }

    public void setHbszMc(String hbszMc) {
        this.hbszMc = hbszMc;
    }

    public String getYhyywdMc() {
        return yhyywdMc == null ? "" : yhyywdMc;
    }

    public void setYhyywdMc(String yhyywdMc) {
        this.yhyywdMc = yhyywdMc;
    }

    public String getYhzhxzMc() {
        return yhzhxzMc == null ? "" : yhzhxzMc;
    }

    public void setYhzhxzMc(String yhzhxzMc) {
        this.yhzhxzMc = yhzhxzMc;
    }

    public String getXzqhszMc() {
        return xzqhszMc == null ? "" : xzqhszMc;
    }

    public void setXzqhszMc(String xzqhszMc) {
        this.xzqhszMc = xzqhszMc;
    }

    public String getYhhbMc() {
        return yhhbMc == null ? "" : yhhbMc;
    }

    public void setYhhbMc(String yhhbMc) {
        this.yhhbMc = yhhbMc;
    }

    public String getFirstState() {
        // Returns "" until a setter is called, because firstState is initialised where it is
        // declared. Calling setFirstState(null) makes it return null, since this getter has no
        // fallback.
        return firstState;
    }

    public void setFirstState(String firstState) {
        this.firstState = firstState;
    }

    public String getLastState() {
        return lastState;
    }

    public void setLastState(String lastState) {
        this.lastState = lastState;
    }

    /**
     * Although it is declared after the accessors, this field is initialised when the object is
     * built. A new bean therefore starts with both states empty, and clone() copies them like
     * every other field.
     */
    String firstState = "";//修改前的选择状态

    String lastState = "";//修改后的选择状态

    @Override
    public String toString() {
        // Reads the fields directly in a fixed order, so an unset zhmc prints as zhmc='null' even
        // though getZhmc() would return "". firstState and lastState are not included, so two
        // beans that differ only in those print the same.
        return "yhzhxxBean{" +
                "ckzhuuid='" + ckzhuuid + '\'' +
                ", djxh='" + djxh + '\'' +
                ", lcslid='" + lcslid + '\'' +
                ", yhzhxzDm='" + yhzhxzDm + '\'' +
                ", xzqhszDm='" + xzqhszDm + '\'' +
                ", zhmc='" + zhmc + '\'' +
                ", yhhbDm='" + yhhbDm + '\'' +
                ", yhzh='" + yhzh + '\'' +
                ", hbszDm='" + hbszDm + '\'' +
                ", yhkhdjzh='" + yhkhdjzh + '\'' +
                ", ffrq='" + ffrq + '\'' +
                ", tszhbz='" + tszhbz + '\'' +
                ", khrq='" + khrq + '\'' +
                ", bgrq='" + bgrq + '\'' +
                ", zxrq='" + zxrq + '\'' +
                ", bz='" + bz + '\'' +
                ", yxqq='" + yxqq + '\'' +
                ", yxqz='" + yxqz + '\'' +
                ", yhyywdDm='" + yhyywdDm + '\'' +
                ", sbjbjg='" + sbjbjg + '\'' +
                ", sbbm='" + sbbm + '\'' +
                ", sbfzhbz='" + sbfzhbz + '\'' +
                ", sbdjxh='" + sbdjxh + '\'' +
                ", djkskzhbz='" + djkskzhbz + '\'' +
                ", sxjszhbz='" + sxjszhbz + '\'' +
                ", sxjfzhbz='" + sxjfzhbz + '\'' +
                ", tfzhbz='" + tfzhbz + '\'' +
                ", cktszhbz='" + cktszhbz + '\'' +
                ", yxbz='" + yxbz + '\'' +
                ", lrrDm='" + lrrDm + '\'' +
                ", lrrq='" + lrrq + '\'' +
                ", xgrq='" + xgrq + '\'' +
                ", sjgsdq='" + sjgsdq + '\'' +
                ", xtrq='" + xtrq + '\'' +
                ", yhzhxzMc='" + yhzhxzMc + '\'' +
                ", xzqhszMc='" + xzqhszMc + '\'' +
                ", yhhbMc='" + yhhbMc + '\'' +
                ", hbszMc='" + hbszMc + '\'' +
                ", yhyywdMc='" + yhyywdMc + '\'' +
                '}';
    }
}
