/*
 * A mutable holder for one command exchange: the caller fills the request fields, and the reply
 * fields are filled after the exchange. No setter checks a value or relates one field to another.
 */
package com.dorsaza.upos.sdk.card.cpu;

/** One APDU: the request fields and, after the exchange, the reply fields. */
public class Apdu {
    private byte cla, ins, p1, p2, sw1, sw2;
    /**
     * lc, le and dataOutLen are stored apart from the arrays, so nothing keeps them equal to
     * dataIn.length or dataOut.length.
     */
    private int lc, le, dataOutLen;
    /**
     * The arrays are kept by reference, so changing the caller's array after setDataIn also
     * changes what this object holds.
     */
    private byte[] dataIn, dataOut;

    public byte getCla() { return cla; }
    public void setCla(byte cla) { this.cla = cla; }
    public byte getIns() { return ins; }
    public void setIns(byte ins) { this.ins = ins; }
    public byte getP1() { return p1; }
    public void setP1(byte p1) { this.p1 = p1; }
    public byte getP2() { return p2; }
    public void setP2(byte p2) { this.p2 = p2; }
    public byte getSw1() { return sw1; }
    public void setSw1(byte sw1) { this.sw1 = sw1; }
    public byte getSw2() { return sw2; }
    public void setSw2(byte sw2) { this.sw2 = sw2; }
    public int getLc() { return lc; }
    public void setLc(int lc) { this.lc = lc; }
    public int getLe() { return le; }
    public void setLe(int le) { this.le = le; }
    public int getDataOutLen() { return dataOutLen; }
    public void setDataOutLen(int dataOutLen) { this.dataOutLen = dataOutLen; }
    public byte[] getDataIn() { return dataIn; }
    public void setDataIn(byte[] dataIn) { this.dataIn = dataIn; }
    public byte[] getDataOut() { return dataOut; }
    public void setDataOut(byte[] dataOut) { this.dataOut = dataOut; }
}
