/*
 * A serializable holder for the schedule 3 values, kept as a string-to-string map. Each row and
 * column getter reads a key equal to its name and falls back to "0.00" when the key is absent.
 * Writers use getValues directly. Getters only read, so any row left unset shows as zero when the
 * object is shown or serialized. QysdsczzssbbActivity fills only the small low-profit row and the
 * total, each in both columns.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 附表3 减免所得税额明细表各栏，键同 getter 名。
 */
public class SBQysdsczzsyjdsbJmsdseFbThreeVO implements Serializable {
    /**
     * Shared by the getters and external writers. The object passes between screens as a
     * Serializable bundle extra together with the map.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Hands out the live map, so callers' puts change what the getters return.
     */
    public Map<String, String> getValues() {
        return values;
    }

    /** 栏次的值；未填的金额栏为 0.00 */
    private String value(String key) {
        // Only a missing key yields "0.00". A key stored with a null value makes the getter return
        // null.
        return values.containsKey(key) ? values.get(key) : "0.00";
    }

    /**
     * Getters come in Bq/Lj pairs. put in the activity writes both halves of a pair with the same
     * value.
     */
    public String getDmqyBq() { return value("dmqyBq"); }
    public String getDmqyLj() { return value("dmqyLj"); }
    public String getFhtjdrjqyBq() { return value("fhtjdrjqyBq"); }
    public String getFhtjdrjqyLj() { return value("fhtjdrjqyLj"); }
    public String getFhtjdschzpscryzmypqyBq() { return value("fhtjdschzpscryzmypqyBq"); }
    public String getFhtjdschzpscryzmypqyLj() { return value("fhtjdschzpscryzmypqyLj"); }
    /**
     * Receives the reduction amount from the activity: 20% of actual profit for a qualifying firm,
     * otherwise 0. With 850,000 of profit it holds 170,000.
     */
    public String getFhtjdxxwlqyBq() { return value("fhtjdxxwlqyBq"); }
    public String getFhtjdxxwlqyLj() { return value("fhtjdxxwlqyLj"); }
    public String getGjghbjnzdjcdlsjqyBq() { return value("gjghbjnzdjcdlsjqyBq"); }
    public String getGjghbjnzdjcdlsjqyLj() { return value("gjghbjnzdjcdlsjqyLj"); }
    public String getGjghbjnzdrjqyBq() { return value("gjghbjnzdrjqyBq"); }
    public String getGjghbjnzdrjqyLj() { return value("gjghbjnzdrjqyLj"); }
    public String getGjxyzdfcdgxjsqyBq() { return value("gjxyzdfcdgxjsqyBq"); }
    public String getGjxyzdfcdgxjsqyLj() { return value("gjxyzdfcdgxjsqyLj"); }
    /**
     * Set to the same amount as fhtjdxxwlqy, because that is the only reduction row the activity
     * fills.
     */
    public String getHjBq() { return value("hjBq"); }
    public String getHjLj() { return value("hjLj"); }
    public String getJbzsBq() { return value("jbzsBq"); }
    public String getJbzsLj() { return value("jbzsLj"); }
    public String getJcdlxkxyldbjcdlqyBq() { return value("jcdlxkxyldbjcdlqyBq"); }
    public String getJcdlxkxyldbjcdlqyLj() { return value("jcdlxkxyldbjcdlqyLj"); }
    public String getJcdlxkxyldewjcdlqyBq() { return value("jcdlxkxyldewjcdlqyBq"); }
    public String getJcdlxkxyldewjcdlqyLj() { return value("jcdlxkxyldewjcdlqyLj"); }
    public String getJjtqhshpdxqxsldgxjsqyBq() { return value("jjtqhshpdxqxsldgxjsqyBq"); }
    public String getJjtqhshpdxqxsldgxjsqyLj() { return value("jjtqhshpdxqxsldgxjsqyLj"); }
    public String getJmdffxsdsdmzzzdfqyBq() { return value("jmdffxsdsdmzzzdfqyBq"); }
    public String getJmdffxsdsdmzzzdfqyLj() { return value("jmdffxsdsdmzzzdfqyLj"); }
    public String getJsxjxfwqyBq() { return value("jsxjxfwqyBq"); }
    public String getJsxjxfwqyLj() { return value("jsxjxfwqyLj"); }
    public String getQtzxyhBq() { return value("qtzxyhBq"); }
    public String getQtzxyhLj() { return value("qtzxyhLj"); }
    public String getQtzxyhqt1Bq() { return value("qtzxyhqt1Bq"); }
    public String getQtzxyhqt1Lj() { return value("qtzxyhqt1Lj"); }
    public String getQtzxyhqt2Bq() { return value("qtzxyhqt2Bq"); }
    public String getQtzxyhqt2Lj() { return value("qtzxyhqt2Lj"); }
    public String getSzdqdcjjyqyBq() { return value("szdqdcjjyqyBq"); }
    public String getSzdqdcjjyqyLj() { return value("szdqdcjjyqyLj"); }
    public String getSzdqlcxysBq() { return value("szdqlcxysBq"); }
    public String getSzdqlcxysLj() { return value("szdqlcxysLj"); }
    public String getSzdqssyzdqyBq() { return value("szdqssyzdqyBq"); }
    public String getSzdqssyzdqyLj() { return value("szdqssyzdqyLj"); }
    public String getSzxbdqdgllcyqyBq() { return value("szxbdqdgllcyqyBq"); }
    public String getSzxbdqdgllcyqyLj() { return value("szxbdqdgllcyqyLj"); }
    public String getTzcgbsyrmbjcdlqyBq() { return value("tzcgbsyrmbjcdlqyBq"); }
    public String getTzcgbsyrmbjcdlqyLj() { return value("tzcgbsyrmbjcdlqyLj"); }
    public String getXbjcdlsjqyBq() { return value("xbjcdlsjqyBq"); }
    public String getXbjcdlsjqyLj() { return value("xbjcdlsjqyLj"); }
    public String getXdhfwyhzqqyBq() { return value("xdhfwyhzqqyBq"); }
    public String getXdhfwyhzqqyLj() { return value("xdhfwyhzqqyLj"); }
    public String getXjkndqxbqyBq() { return value("xjkndqxbqyBq"); }
    public String getXjkndqxbqyLj() { return value("xjkndqxbqyLj"); }
    public String getXjkshegstsjjkfqxbqyBq() { return value("xjkshegstsjjkfqxbqyBq"); }
    public String getXjkshegstsjjkfqxbqyLj() { return value("xjkshegstsjjkfqxbqyLj"); }
    public String getXsgdqssyhqyBq() { return value("xsgdqssyhqyBq"); }
    public String getXsgdqssyhqyLj() { return value("xsgdqssyhqyLj"); }
    public String getYjxwhsydwzzqyBq() { return value("yjxwhsydwzzqyBq"); }
    public String getYjxwhsydwzzqyLj() { return value("yjxwhsydwzzqyLj"); }
    public String getZchcjzdqtcyjyqyBq() { return value("zchcjzdqtcyjyqyBq"); }
    public String getZchcjzdqtcyjyqyLj() { return value("zchcjzdqtcyjyqyLj"); }
    public String getZgcgjgxjsqyBq() { return value("zgcgjgxjsqyBq"); }
    public String getZgcgjgxjsqyLj() { return value("zgcgjgxjsqyLj"); }
}
