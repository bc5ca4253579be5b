/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.pelretra.belnevia.devices.electricitymeter;

public class RechargeRecordListActivity {
}
