package com.pelretra.belnevia.bean.result;

/**
 * 签约地址
 */
public class BargainURLResult {
}
