/*
 * Behaves exactly like OpenDoorRecordsAdapter: the constructor forwards both arguments and nothing
 * is overridden.
 */
package com.pelretra.belnevia.adapter;

import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;

import java.util.ArrayList;

/**
 * 新版门锁页的开门记录，与 OpenDoorRecordsAdapter 相同
 */
public class OpenDoorRecordsNewAdapter extends OpenDoorRecordsAdapter {

    public OpenDoorRecordsNewAdapter(ArrayList<LockRecordResult> records, DeviceResult deviceResult) {
        super(records, deviceResult);
    }
}
