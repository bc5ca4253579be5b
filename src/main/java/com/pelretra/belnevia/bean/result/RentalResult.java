package com.pelretra.belnevia.bean.result;

import java.io.Serializable;

/**
 * 租金记录 (v1/feemanager)
 */
public class RentalResult implements Serializable {
}
