package com.pelretra.belnevia.bean.result;

/**
 * 帮助视频
 */
public class VideoResult {
}
