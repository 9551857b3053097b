/*
 * A serializable holder for the schedule 1 values, kept as a string-to-string map. One getter per
 * row and column reads that map, with "0.00" as the fallback. Writers fill the map through
 * getValues. Readers use the typed getters, so rows nobody wrote come out as zero. The object
 * travels to the preview screen as a Serializable bundle extra together with the map.
 */
package com.zaldavan.gxydbs.module.bsfw.qysdsczzssbb.entities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 附表1 不征税收入和税基类减免应纳税所得额明细表各栏，键同 getter 名。
 */
public class SBQysdsczzsyjdsbBzssrFbOneVO implements Serializable {
    /**
     * The only state. Both the getters and external writers use this map, and the final reference
     * keeps it the same object for the holder's lifetime.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Returns the live map, not a copy. QysdsczzssbbActivity writes the gzlxsr, mssr and hj rows
     * directly through it.
     */
    public Map<String, String> getValues() {
        return values;
    }

    /** 栏次的值；未填的金额栏为 0.00 */
    private String value(String key) {
        // The fallback applies only when the key is absent. A key present with a null value
        // returns null. "0.00" is a fixed string, not a formatted number.
        return values.containsKey(key) ? values.get(key) : "0.00";
    }

    /**
     * Each row has a Bq getter and an Lj getter whose keys differ only in that suffix. The put
     * helper in QysdsczzssbbActivity writes both suffixes at once.
     */
    public String getBzzsrBq() { return value("bzzsrBq"); }
    public String getBzzsrLj() { return value("bzzsrLj"); }
    public String getDfzfzqlxsrBq() { return value("dfzfzqlxsrBq"); }
    public String getDfzfzqlxsrLj() { return value("dfzfzqlxsrLj"); }
    public String getDkynssdeBq() { return value("dkynssdeBq"); }
    public String getDkynssdeLj() { return value("dkynssdeLj"); }
    public String getFhtjdfylzzdsrBq() { return value("fhtjdfylzzdsrBq"); }
    public String getFhtjdfylzzdsrLj() { return value("fhtjdfylzzdsrLj"); }
    public String getFhtjdhjbhjnjsxmBq() { return value("fhtjdhjbhjnjsxmBq"); }
    public String getFhtjdhjbhjnjsxmLj() { return value("fhtjdhjbhjnjsxmLj"); }
    public String getFhtjdjmqyzjdgxhldqyxsyBq() { return value("fhtjdjmqyzjdgxhldqyxsyBq"); }
    public String getFhtjdjmqyzjdgxhldqyxsyLj() { return value("fhtjdjmqyzjdgxhldqyxsyLj"); }
    public String getFhtjdjszrxmBq() { return value("fhtjdjszrxmBq"); }
    public String getFhtjdjszrxmLj() { return value("fhtjdjszrxmLj"); }
    public String getGjzdfcdggjcssxmBq() { return value("gjzdfcdggjcssxmBq"); }
    public String getGjzdfcdggjcssxmLj() { return value("gjzdfcdggjcssxmLj"); }
    /**
     * Filled by the activity together with mssr and hj. Every other getter in this class returns
     * "0.00" for that computation.
     */
    public String getGzlxsrBq() { return value("gzlxsrBq"); }
    public String getGzlxsrLj() { return value("gzlxsrLj"); }
    /**
     * The total rows carry the same value as mssr, because the activity fills no other income row
     * that would add to it.
     */
    public String getHjBq() { return value("hjBq"); }
    public String getHjLj() { return value("hjLj"); }
    public String getJbzsxmBq() { return value("jbzsxmBq"); }
    public String getJbzsxmLj() { return value("jbzsxmLj"); }
    public String getJjsrBq() { return value("jjsrBq"); }
    public String getJjsrLj() { return value("jjsrLj"); }
    public String getJjsrqtBq() { return value("jjsrqtBq"); }
    public String getJjsrqtLj() { return value("jjsrqtLj"); }
    public String getJnfwgssshtnyglxmBq() { return value("jnfwgssshtnyglxmBq"); }
    public String getJnfwgssshtnyglxmLj() { return value("jnfwgssshtnyglxmLj"); }
    public String getJrbxdjgqddsllxbfsrBq() { return value("jrbxdjgqddsllxbfsrBq"); }
    public String getJrbxdjgqddsllxbfsrLj() { return value("jrbxdjgqddsllxbfsrLj"); }
    public String getLlmyyxmBq() { return value("llmyyxmBq"); }
    public String getLlmyyxmLj() { return value("llmyyxmLj"); }
    /**
     * Together with gzlxsr and hj, one of the three keys the activity sets. Its value is the
     * exempt income field after formatting.
     */
    public String getMssrBq() { return value("mssrBq"); }
    public String getMssrLj() { return value("mssrLj"); }
    public String getMssrqt1Bq() { return value("mssrqt1Bq"); }
    public String getMssrqt1Lj() { return value("mssrqt1Lj"); }
    public String getMssrqt2Bq() { return value("mssrqt2Bq"); }
    public String getMssrqt2Lj() { return value("mssrqt2Lj"); }
    public String getMsxmBq() { return value("msxmBq"); }
    public String getMsxmLj() { return value("msxmLj"); }
    public String getQddzgtljszqlxsrBq() { return value("qddzgtljszqlxsrBq"); }
    public String getQddzgtljszqlxsrLj() { return value("qddzgtljszqlxsrLj"); }
    public String getQt1Bq() { return value("qt1Bq"); }
    public String getQt1Lj() { return value("qt1Lj"); }
    public String getQt2Bq() { return value("qt2Bq"); }
    public String getQt2Lj() { return value("qt2Lj"); }
    public String getQt3Bq() { return value("qt3Bq"); }
    public String getQt3Lj() { return value("qt3Lj"); }
    public String getSdjmBq() { return value("sdjmBq"); }
    public String getSdjmLj() { return value("sdjmLj"); }
    public String getSdjmqt1Bq() { return value("sdjmqt1Bq"); }
    public String getSdjmqt1Lj() { return value("sdjmqt1Lj"); }
    public String getSdjmqt2Bq() { return value("sdjmqt2Bq"); }
    public String getSdjmqt2Lj() { return value("sdjmqt2Lj"); }
    public String getSsqjfzjzxmBq() { return value("ssqjfzjzxmBq"); }
    public String getSsqjfzjzxmLj() { return value("ssqjfzjzxmLj"); }
    public String getSzdqqyqddjzhzhhfcjkxdsrBq() { return value("szdqqyqddjzhzhhfcjkxdsrBq"); }
    public String getSzdqqyqddjzhzhhfcjkxdsrLj() { return value("szdqqyqddjzhzhhfcjkxdsrLj"); }
    public String getXcpxgyxjsyffyjjkcBq() { return value("xcpxgyxjsyffyjjkcBq"); }
    public String getXcpxgyxjsyffyjjkcLj() { return value("xcpxgyxjsyffyjjkcLj"); }
    public String getZgqjfzjzjjqddsrBq() { return value("zgqjfzjzjjqddsrBq"); }
    public String getZgqjfzjzjjqddsrLj() { return value("zgqjfzjzjjqddsrLj"); }
    public String getZhlyzysccpqddsrBq() { return value("zhlyzysccpqddsrBq"); }
    public String getZhlyzysccpqddsrLj() { return value("zhlyzysccpqddsrLj"); }
    public String getZqtzjjglrqddmssrBq() { return value("zqtzjjglrqddmssrBq"); }
    public String getZqtzjjglrqddmssrLj() { return value("zqtzjjglrqddmssrLj"); }
    public String getZqtzjjtzzqddmssrBq() { return value("zqtzjjtzzqddmssrBq"); }
    public String getZqtzjjtzzqddmssrLj() { return value("zqtzjjtzzqddmssrLj"); }
}
