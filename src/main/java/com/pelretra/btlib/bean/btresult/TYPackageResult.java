/*
 * Holds the fields of a second packet format kept apart: packet counter, random bytes, data
 * length, instruction, status, data and check code. Fields are filled through setters; toString
 * renders them as tab-separated hex groups, and the Parcel methods round-trip all seven in one
 * shared order.
 */
package com.pelretra.btlib.bean.btresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelretra.btlib.bluetooth.BlueDataUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class TYPackageResult implements Parcelable {

    /**
     * 包计数
     */
    private int pbc;

    /**
     * 随机数
     */
    private byte[] rand;

    /**
     * 数据长度
     */
    private int len;

    /**
     * 鉴权指令
     */
    private byte ins;

    /**
     * 状态码
     */
    private byte sta;

    /**
     * 数据
     */
    private byte[] data;

    /**
     * 校验码
     */
    private byte edc;

    public int getPbc() {
        return pbc;
    }

    public void setPbc(int pbc) {
        this.pbc = pbc;
    }

    public byte[] getRand() {
        return rand;
    }

    public void setRand(byte[] rand) {
        this.rand = rand;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public byte getIns() {
        return ins;
    }

    public void setIns(byte ins) {
        this.ins = ins;
    }

    public byte getSta() {
        return sta;
    }

    public void setSta(byte sta) {
        this.sta = sta;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getEdc() {
        return edc;
    }

    public void setEdc(byte edc) {
        this.edc = edc;
    }

    public TYPackageResult() { }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        ByteBuf buf = Unpooled.buffer(156);
        // ByteBuf.writeByte keeps only the low 8 bits of the int, so a counter of 257 prints as
        // the same byte as 1; len below is cut the same way.
        buf.writeByte(pbc);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        // rand and data must be non-null here, as writeBytes throws NullPointerException on a null
        // array.
        buf.writeBytes(rand);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeByte(len);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        // The status byte sta is not printed; the groups go counter, rand, length, instruction,
        // data, check code.
        buf.writeByte(ins);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeBytes(data);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeByte(edc);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");

        return sb.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pbc and len are written as full ints here, unlike toString, so values above 255 survive
        // the Parcel round trip; the order must match the Parcel constructor.
        dest.writeInt(this.pbc);
        dest.writeByteArray(this.rand);
        dest.writeInt(this.len);
        dest.writeByte(this.ins);
        dest.writeByte(this.sta);
        dest.writeByteArray(this.data);
        dest.writeByte(this.edc);
    }

    protected TYPackageResult(Parcel in) {
        this.pbc = in.readInt();
        this.rand = in.createByteArray();
        this.len = in.readInt();
        this.ins = in.readByte();
        this.sta = in.readByte();
        this.data = in.createByteArray();
        this.edc = in.readByte();
    }

    /**
     * Builds instances from a Parcel through the protected constructor.
     */
    public static final Creator<TYPackageResult> CREATOR = new Creator<TYPackageResult>() {
        @Override
        public TYPackageResult createFromParcel(Parcel source) {
            return new TYPackageResult(source);
        }

        @Override
        public TYPackageResult[] newArray(int size) {
            return new TYPackageResult[size];
        }
    };
}
