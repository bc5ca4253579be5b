/*
 * Contract for patching a permission group's lists. The model sends a batch of ListPatchParams for
 * a group id and reports through CallBackListener, and the view learns whether the operation was
 * an add.
 */
package com.pelretra.belnevia.permission.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.ListPatchParams;

import java.util.ArrayList;

/**
 * 权限组的列表操作 (PATCH permissiongroups/{id})：添加或移除用户、设备
 */
public interface OperateListContract {

    interface View {

        void onOperationSuccess(boolean isAdd);
    }

    interface Model {

        void operation(String id, ArrayList<ListPatchParams> params, CallBackListener listener);
    }
}
