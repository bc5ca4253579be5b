/*
 * Builds an alternative shortcut set per user type and persists it in the same
 * SecurityShortcutResult table that ShortcutListModel uses. getShortcutList reads the stored rows
 * and builds the defaults for the current type. It copies stored sequence and id values onto
 * entries of a matching type, then clears the table, sorts by sequence and re-inserts the list.
 * Finally it hands the list to the listener, calling onSuccess before onComplete. Because the
 * table is shared and fully rewritten, rows saved by the other model for types not built here are
 * removed.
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

public class ShortcutNewListModel implements ShortcutContract.Model {

    @Override
    public void getShortcutList(final CallBackListener listener) {

        List<SecurityShortcutResult> shortcuts = DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().queryBuilder()
                .orderAsc(SecurityShortcutResultDao.Properties.Sequence)
                .build()
                .list();
        List<SecurityShortcutResult> other = new ArrayList<>();
        // Type "0" gets 1001, 1011 and 1012 here. The condition below is checked separately, so
        // type "0" also takes its else branch and gains 1010, 1006 and 1005.
        if ("0".equals(UserUtil.getUserType())) {

            SecurityShortcutResult payName = new SecurityShortcutResult(null, "1001",
                    "租约/缴费", 7L);
            other.add(payName);

            SecurityShortcutResult payName1 = new SecurityShortcutResult(null, "1011",
                    "临时授权", 11L);
            other.add(payName1);

            SecurityShortcutResult payName2 = new SecurityShortcutResult(null, "1012",
                    "房屋查询", 12L);
            other.add(payName2);
        }
        // Types "1" and "2" get four entries with default sequences 1 to 4. Every other type, "0"
        // included, gets the three entries of the else branch.
        if ("1".equals(UserUtil.getUserType()) || "2".equals(UserUtil.getUserType())) {

            SecurityShortcutResult payName3 = new SecurityShortcutResult(null, "1013",
                    "新增房源", 1L);
            other.add(payName3);

            SecurityShortcutResult propertyListM1 = new SecurityShortcutResult(null, "1014",
                    "房源管理", 2L);
            other.add(propertyListM1);

            SecurityShortcutResult propertyListY = new SecurityShortcutResult(null, "1015",
                    "添加租客", 3L);
            other.add(propertyListY);

            SecurityShortcutResult myDevice = new SecurityShortcutResult(null, "1002",
                    "智能设备", 4L);
            other.add(myDevice);
        } else {
            SecurityShortcutResult payListM = new SecurityShortcutResult(null, "1010",
                    "权限管理", 10L);
            other.add(payListM);

            SecurityShortcutResult warning = new SecurityShortcutResult(null, "1006",
                    "新增设备", 5L);
            other.add(warning);

            SecurityShortcutResult propertyListY1 = new SecurityShortcutResult(null, "1005",
                    "入住指南", 6L);
            other.add(propertyListY1);
        }

        // 看有没有缓存的数据
        if (shortcuts.size() == 0) {
            DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().insertInTx(other);
        } else {
            // The first stored row of the same type supplies the sequence and id, keeping a saved
            // order. Unmatched entries keep the defaults set above.
            for (SecurityShortcutResult o : other) {
                for (SecurityShortcutResult shortcut : shortcuts) {
                    if (o.getType().equals(shortcut.getType())) {
                        o.setSequence(shortcut.getSequence());
                        o.setId(shortcut.getId());
                        break;
                    }
                }
            }
        }
        //所有数据都删除，然后将新增
        DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().deleteAll();
        //从小到大的数字排序
        Collections.sort(other, new Comparator<SecurityShortcutResult>() {
            @Override
            public int compare(SecurityShortcutResult o1, SecurityShortcutResult o2) {
                // Null sequences compare as equal. For example, type "0" with no stored rows has
                // defaults 7, 11, 12, 10, 5 and 6, which sort to 1006, 1005, 1001, 1010, 1011,
                // 1012.
                if (o2.getSequence() != null && o1.getSequence() != null) {
                    return o1.getSequence().compareTo(o2.getSequence());
                }
                return 0;
            }
        });
        // The sorted entries replace the whole table, keyed by any ids reused from stored rows.
        DaoManager.getInstance().getDaoSession().getSecurityShortcutResultDao().insertOrReplaceInTx(other);
        if (listener != null) {
            listener.onSuccess(other);
            listener.onComplete();
        }
    }
}
