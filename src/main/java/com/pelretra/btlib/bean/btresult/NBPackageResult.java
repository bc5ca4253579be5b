/*
 * Holds one packet's fields kept apart: two header bytes defaulting to 0x89, sequence number, xor
 * mask, times, length, instruction, data and check byte, plus the raw packet, a type and a
 * password. Nothing here parses bytes; callers fill each field through the setters after the
 * no-argument constructor. toString rebuilds the wire fields in header-to-check order as
 * tab-separated hex groups, while the Parcel methods carry everything except type and password.
 */
package com.pelretra.btlib.bean.btresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelretra.btlib.bluetooth.BlueDataUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class NBPackageResult implements Parcelable {

    /**
     * 包头 默认为0x89，0x89
     */
    private byte head1 = (byte) 0x89, head2 = (byte) 0x89;

    /**
     * 包序号
     */
    private byte num;
    /**
     * 掩码
     */
    private byte xor;

    /**
     * Placed between the xor mask and the length in both toString and the parcel order.
     */
    private byte[] times;

    /**
     * 长度
     */
    private byte[] lens;

    /**
     * 指令
     */
    private byte instruct;

    /**
     * 数据
     */
    private byte[] data;

    /**
     * 校验
     */
    private byte verify;

    /**
     * 类型
     */
    private byte[] type;

    /**
     * 原始数据包
     */
    private byte[] originPackage;

    /**
     * Not written to the Parcel, so a copy restored from a Parcel has a null password; the same
     * holds for type.
     */
    private byte[] password;

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public byte[] getType() {
        return type;
    }

    public void setType(byte[] type) {
        this.type = type;
    }

    public byte[] getOriginPackage() {
        return originPackage;
    }

    public void setOriginPackage(byte[] originPackage) {
        this.originPackage = originPackage;
    }

    public byte getNum() {
        return num;
    }

    public void setNum(byte num) {
        this.num = num;
    }

    public byte getXor() {
        return xor;
    }

    public void setXor(byte xor) {
        this.xor = xor;
    }

    public byte[] getTimes() {
        return times;
    }

    public void setTimes(byte[] times) {
        this.times = times;
    }

    public byte[] getLens() {
        return lens;
    }

    public void setLens(byte[] lens) {
        this.lens = lens;
    }

    public byte getInstruct() {
        return instruct;
    }

    public void setInstruct(byte instruct) {
        this.instruct = instruct;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte getVerify() {
        return verify;
    }

    public void setVerify(byte verify) {
        this.verify = verify;
    }

    /**
     * Leaves times, lens and data null; toString needs all three set, since ByteBuf.writeBytes
     * throws NullPointerException on a null array.
     */
    public NBPackageResult() { }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // 156 is only the starting capacity; the buffer grows if the fields are longer.
        ByteBuf buf = Unpooled.buffer(156);
        buf.writeByte(head1);
        buf.writeByte(head2);

        // Each field is written and then read out in full right away, so every hex group holds
        // just that field: the header gives one group of two bytes, then one group each for num,
        // xor, times, lens, instruct, data and verify.
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeByte(num);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeByte(xor);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeBytes(times);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeBytes(lens);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeByte(instruct);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeBytes(data);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");
        buf.writeByte(verify);
        sb.append(BlueDataUtils.bytesToHexString(buf.readBytes(buf.readableBytes()).array()) + "\t");

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Arrays go through writeByteArray, which also stores null, and createByteArray gives null
        // back for them; the read order in the Parcel constructor must match this write order.
        dest.writeByte(this.head1);
        dest.writeByte(this.head2);
        dest.writeByte(this.num);
        dest.writeByte(this.xor);
        dest.writeByteArray(this.times);
        dest.writeByteArray(this.lens);
        dest.writeByte(this.instruct);
        dest.writeByteArray(this.data);
        dest.writeByte(this.verify);
        dest.writeByteArray(this.originPackage);
    }

    protected NBPackageResult(Parcel in) {
        this.head1 = in.readByte();
        this.head2 = in.readByte();
        this.num = in.readByte();
        this.xor = in.readByte();
        this.times = in.createByteArray();
        this.lens = in.createByteArray();
        this.instruct = in.readByte();
        this.data = in.createByteArray();
        this.verify = in.readByte();
        this.originPackage = in.createByteArray();
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel via the protected
     * constructor.
     */
    public static final Creator<NBPackageResult> CREATOR = new Creator<NBPackageResult>() {
        @Override
        public NBPackageResult createFromParcel(Parcel source) {
            return new NBPackageResult(source);
        }

        @Override
        public NBPackageResult[] newArray(int size) {
            return new NBPackageResult[size];
        }
    };
}
