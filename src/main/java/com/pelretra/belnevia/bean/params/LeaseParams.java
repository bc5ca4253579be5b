package com.pelretra.belnevia.bean.params;

/**
 * 租赁签约的请求体 (POST v1/leasemanage)
 */
public class LeaseParams {
}
