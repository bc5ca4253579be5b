/*
 * Adds nothing to WarningRecordAdapter and only passes the records through, so every display rule
 * is inherited.
 */
package com.pelretra.belnevia.adapter;

import com.pelretra.belnevia.bean.result.LockRecordResult;

import java.util.ArrayList;

/**
 * 新版门锁页的报警记录，与 WarningRecordAdapter 相同
 */
public class WarningRecordNewAdapter extends WarningRecordAdapter {

    public WarningRecordNewAdapter(ArrayList<LockRecordResult> records) {
        super(records);
    }
}
