package com.pelretra.belnevia.bean.result;

/**
 * 人脸特征提取结果
 */
public class FeatureResult {
}
