/*
 * Parses a version reply body laid out as a one-byte length, that many bytes of algorithm version
 * text, a second one-byte length, then that many bytes of firmware version text. The constructor
 * reads these in that fixed order from a growing buffer, logging each step, and keeps both lengths
 * and both strings. The same four values then travel through a Parcel in one order that
 * writeToParcel and the Parcel constructor share.
 */
package com.pelretra.btlib.bean.btresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelretra.btlib.bluetooth.BlueDataUtils;
import com.pelretra.log.LgUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class NBLockFeatureVersionResult implements Parcelable {

    /**
     * 算法版本长度
     */
    private int algorithmversionlength;
    /**
     * 算法版本信息(C)
     */
    private String cameraalgorithmversion;

    /**
     * 指令版本长度
     */
    private int firmwareversionlength;
    /**
     * 指令版本信息(C)
     */
    private String camerafirmwareversion;

    public NBLockFeatureVersionResult(byte[] bodyData) {
        // A null body leaves both lengths at 0 and both strings null.
        if (bodyData == null) return;
        // Each read advances the buffer's reader index, so every read picks up right after the
        // previous one.
        ByteBuf buf = Unpooled.buffer();
        buf.writeBytes(bodyData);

        byte[] algorithmversionlengthBytes = buf.readBytes(1).array();
        // The length byte goes through hex text parsed in base 16; if it reads as 5, the next 5
        // bytes are the algorithm version and the byte after them is the firmware length.
        algorithmversionlength = Integer.parseInt(BlueDataUtils.bytesToHexString(algorithmversionlengthBytes), 16);
        LgUtil.d("algorithmversionlength ", "==" + algorithmversionlength);


        // A body shorter than the declared length makes readBytes throw IndexOutOfBoundsException,
        // so no object is built.
        byte[] cameraalgorithmversionBytes = buf.readBytes(algorithmversionlength).array();
        LgUtil.d("cameraalgorithmversionBytes ", "==" + BlueDataUtils.bytesToHexString(cameraalgorithmversionBytes));
        cameraalgorithmversion = BlueDataUtils.getStringFromByte(cameraalgorithmversionBytes);
        LgUtil.d("cameraalgorithmversion ", "==" + cameraalgorithmversion);


        byte[] firmwareversionlengthBytes = buf.readBytes(1).array();
        LgUtil.d("firmwareversionlengthBytes ", "==" + BlueDataUtils.bytesToHexString(firmwareversionlengthBytes));
        firmwareversionlength = Integer.parseInt(BlueDataUtils.bytesToHexString(firmwareversionlengthBytes), 16);
        LgUtil.d("firmwareversionlength ", "==" + firmwareversionlength);


        byte[] camerafirmwareversionBytes = buf.readBytes(firmwareversionlength).array();
        LgUtil.d("camerafirmwareversionBytes ", "==" + BlueDataUtils.bytesToHexString(camerafirmwareversionBytes));
        camerafirmwareversion = BlueDataUtils.getStringFromByte(camerafirmwareversionBytes);
        LgUtil.d("camerafirmwareversion ", "==" + camerafirmwareversion);


    }

    public int getAlgorithmversionlength() {
        return algorithmversionlength;
    }

    /**
     * Changing a stored length does not touch the matching string; the two are only kept
     * consistent by the parsing constructor.
     */
    public void setAlgorithmversionlength(int algorithmversionlength) {
        this.algorithmversionlength = algorithmversionlength;
    }

    public String getCameraalgorithmversion() {
        return cameraalgorithmversion;
    }

    public void setCameraalgorithmversion(String cameraalgorithmversion) {
        this.cameraalgorithmversion = cameraalgorithmversion;
    }

    public int getFirmwareversionlength() {
        return firmwareversionlength;
    }

    public void setFirmwareversionlength(int firmwareversionlength) {
        this.firmwareversionlength = firmwareversionlength;
    }

    public String getCamerafirmwareversion() {
        return camerafirmwareversion;
    }

    public void setCamerafirmwareversion(String camerafirmwareversion) {
        this.camerafirmwareversion = camerafirmwareversion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel values are read
        // back by position.
        dest.writeInt(this.algorithmversionlength);
        dest.writeString(this.cameraalgorithmversion);
        dest.writeInt(this.firmwareversionlength);
        dest.writeString(this.camerafirmwareversion);
    }

    protected NBLockFeatureVersionResult(Parcel in) {
        this.algorithmversionlength = in.readInt();
        this.cameraalgorithmversion = in.readString();
        this.firmwareversionlength = in.readInt();
        this.camerafirmwareversion = in.readString();
    }

    public static final Creator<NBLockFeatureVersionResult> CREATOR = new Creator<NBLockFeatureVersionResult>() {
        @Override
        public NBLockFeatureVersionResult createFromParcel(Parcel source) {
            return new NBLockFeatureVersionResult(source);
        }

        @Override
        public NBLockFeatureVersionResult[] newArray(int size) {
            return new NBLockFeatureVersionResult[size];
        }
    };

    @Override
    public String toString() {
        // Prints the parsed lengths beside the decoded strings.
        return "NBLockFeatureVersionResult{" +
                "algorithmversionlength=" + algorithmversionlength +
                ", cameraalgorithmversion=" + cameraalgorithmversion +
                ", firmwareversionlength='" + firmwareversionlength + '\'' +
                ", camerafirmwareversion=" + camerafirmwareversion +
                '}';
    }
}
