/*
 * Builds the home-screen shortcut list for the current user type and persists it in the shared
 * SecurityShortcutResult table. getShortcutList reads the stored rows, builds the default entries
 * and copies any stored sequence and id onto entries of the same type. It then clears the table,
 * sorts the entries by sequence and writes them back. The list reaches the listener synchronously,
 * through onSuccess and then onComplete.
 */
package com.pelretra.lease.home.model;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;
import com.pelretra.belnevia.database.DaoManager;
import com.pelretra.belnevia.database.SecurityShortcutResultDao;
import com.pelretra.belnevia.home.ShortcutContract;
import com.pelretra.belnevia.utils.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShortcutListModel implements ShortcutContract.Model {

    @Override
    public void getShortcutList(final CallBackListener listener) {

        // Stored rows, ordered by ascending sequence; they are only used to look up earlier
        // sequence and id values by type.
        List<SecurityShortcutResult> shortcuts = DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().queryBuilder()
                .orderAsc(SecurityShortcutResultDao.Properties.Sequence)
                .build()
                .list();
        List<SecurityShortcutResult> my = new ArrayList<>();
        SecurityShortcutResult myDevice = new SecurityShortcutResult(null, "1002",
                "智能设备", 2L);
        my.add(myDevice);
        // Type "0" adds three entries here and type "1" adds three others below, so any other type
        // gets only the two unconditional entries, 1002 and 1005.
        if ("0".equals(UserUtil.getUserType())) {
            SecurityShortcutResult payLease = new SecurityShortcutResult(null, "1001",
                    "租约/缴费", 6L);
            my.add(payLease);

            SecurityShortcutResult payName = new SecurityShortcutResult(null, "1011",
                    "临时授权", 11L);
            my.add(payName);

            SecurityShortcutResult propertyList = new SecurityShortcutResult(null, "1012",
                    "房屋查询", 12L);
            my.add(propertyList);
        }
        SecurityShortcutResult companyList = new SecurityShortcutResult(null, "1005",
                "围栏管理", 5L);
        my.add(companyList);

        if ("1".equals(UserUtil.getUserType())) {
            SecurityShortcutResult warning = new SecurityShortcutResult(null, "1006",
                    "新增设备", 1L);
            my.add(warning);
            SecurityShortcutResult propertyListM = new SecurityShortcutResult(null, "1009",
                    "房源管理", 8L);
            my.add(propertyListM);
            SecurityShortcutResult payListM = new SecurityShortcutResult(null, "1010",
                    "权限管理", 10L);
            my.add(payListM);
        }

        // 看，有没有存入了数据库
        if (shortcuts.size() == 0) {
            DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().insertInTx(my);
        } else {
            //已存入了数据库，沿用相应的顺序和id
            for (SecurityShortcutResult s : my) {
                // Each built entry takes its sequence and id from the first stored row with the
                // same type, so a saved ordering survives. Entries with no match keep their
                // default sequence, and stored types not built here disappear at the deleteAll
                // below.
                for (SecurityShortcutResult shortcut : shortcuts) {
                    if (s.getType().equals(shortcut.getType())) {
                        s.setSequence(shortcut.getSequence());
                        s.setId(shortcut.getId());
                        break;
                    }
                }
            }
        }
        //所有数据都删除，然后将新增
        DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().deleteAll();
        //从小到大的数字排序
        Collections.sort(my, new Comparator<SecurityShortcutResult>() {
            @Override
            public int compare(SecurityShortcutResult o1, SecurityShortcutResult o2) {
                // A null on either side makes the pair compare equal. For example, with type "1"
                // and no stored rows, the defaults 1006(1), 1002(2), 1005(5), 1009(8) and 1010(10)
                // sort into that order.
                if (o2.getSequence() != null && o1.getSequence() != null) {
                    return o1.getSequence().compareTo(o2.getSequence());
                }
                return 0;
            }
        });

        // Writes the sorted list into the emptied table, and reused ids keep each type's row key.
        DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().insertOrReplaceInTx(my);
        if (listener != null) {
            listener.onSuccess(my);
            listener.onComplete();
        }
    }
}
