/*
 * Holds one row of values as strings, plus a required flag and an int index, filled mostly through
 * the thirteen-argument constructor and read back through getters. Rate and required have getters
 * but no setters, so they keep whatever the constructor passed. Key, label and index are not
 * constructor arguments and stay null, null and 0 until their setters are called.
 */
package com.zaldavan.gxydbs.module.bsfw.yhssb;

public class yhssb_jmmxsj {
    private String code;
    private String name;
    private String amount;
    private String rate;
    private String period;
    private String start;
    private String end;
    private String category;
    private String status;
    private String note;
    private String key;
    private String kind;
    private String label;
    /**
     * The constructor, the only one declared, always overwrites this true default, so a null
     * argument leaves it null and getRequired returns null.
     */
    private Boolean required=true;
    private String extra;
    /**
     * Not set by the constructor; stays 0 until setIndex, which does no range check.
     */
    private int index;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRate() {
        return rate;
    }

    public void setPeriod(String string) {
       this.period = string;
    }

    public String getPeriod() {
        return period;
    }

    public void setStart(String string) {
        this.start= string;
    }

    public String getStart() {
        return start;
    }

    public void setEnd(String string) {
        this.end = string;
    }

    public String getEnd() {
        return end;
    }

    public void setCategory(String string) {
        this.category=string;
    }

    public String getCategory() {
        return category;
    }

    public void setStatus(String string) {
        this.status=string;
    }

    public String getStatus() {
        return status;
    }

    public void setNote(String string) {
        this.note=string;
    }

    public String getNote() {
        return note;
    }

    /**
     * Argument order differs from field order: kind comes after note and before required, and key
     * and label are skipped, so positional callers must follow this signature exactly.
     */
    public yhssb_jmmxsj(String code, String name, String amount, String rate, String period, String start, String end, String category, String status, String note, String kind, Boolean required, String extra) {
        this.code = code;
        this.name = name;
        this.amount = amount;
        this.rate = rate;
        this.period=period;
        this.start = start;
        this.end=end;
        this.category=category;
        this.status=status;
        this.note = note;
        this.kind=kind;
        this.required=required;
        this.extra=extra;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String string) {
        this.label=string;
    }

    public Boolean getRequired() {
        return required;
    }

    public String getExtra(){return extra;}

    public void setExtra(String string) {
        this.extra=string;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
