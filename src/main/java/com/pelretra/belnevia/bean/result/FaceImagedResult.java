/*
 * Wraps a single string payload, with no decoding or validation of its own.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 人脸图片 (files/{id})：data 为图片数据
 */
public class FaceImagedResult {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
