package com.pelretra.belnevia.bean.result;

/**
 * 租金统计
 */
public class RentResut {
}
