package com.pelretra.belnevia.bean.result;

/**
 * 租约下载地址
 */
public class LeaseDownloadURL {
}
