/*
 * Flattens the log lists of all fetched results into one list sorted newest first, puts it into
 * the adapter, and returns a time to the base sensor page.
 */
package com.pelretra.belnevia.devices.nbsmoke;

import com.pelretra.belnevia.adapter.NBSmokeRecordsAdapter;
import com.pelretra.belnevia.bean.result.NBSmokeRecordResult;
import com.pelretra.belnevia.devices.sensor.SensorRecordsFragment;
import com.pelretra.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Page of an NB smoke alarm: the sensor page over the NB smoke records (operate checklogs of type
 * "nbsmoke", fetched by the same presenter).
 */
public class NBSmokeRecordsFragment extends SensorRecordsFragment {
    private ArrayList<NBSmokeRecordResult.LogRecord> smokeRecords = new ArrayList<>();

    @Override
    protected UltimateViewAdapter createAdapter() {
        return new NBSmokeRecordsAdapter(deviceResult.getNickname(), smokeRecords);
    }

    @Override
    protected long fillRecords(ArrayList data) {
        ArrayList<NBSmokeRecordResult.LogRecord> list = new ArrayList<>();
        for (Object result : data) {
            // Results with a null log list are skipped instead of failing.
            if (((NBSmokeRecordResult) result).getLoglist() != null) {
                list.addAll(((NBSmokeRecordResult) result).getLoglist());
            }
        }
        Collections.sort(list, new Comparator<NBSmokeRecordResult.LogRecord>() {
            @Override
            public int compare(NBSmokeRecordResult.LogRecord o1, NBSmokeRecordResult.LogRecord o2) {
                // The arguments are swapped for descending order: createtimes 100 and 200 put 200
                // first.
                return Long.compare(o2.getCreatetime(), o1.getCreatetime());
            }
        });
        // Both adapter calls are given smokeRecords, the same list handed to the adapter in
        // createAdapter.
        adapter.removeAllInternal(smokeRecords);
        adapter.insertInternal(list, smokeRecords);
        // Returns the newest record's createtime only when its warningtype is "1"; an empty list
        // or any other type returns 0.
        return smokeRecords.size() > 0 && "1".equals(smokeRecords.get(0).getWarningtype()) ? smokeRecords.get(0).getCreatetime() : 0;
    }
}
