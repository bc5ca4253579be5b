package com.pelretra.belnevia.bean.params;

/**
 * 上传坐标点的请求体 (POST records)
 */
public class LocationParams {
}
