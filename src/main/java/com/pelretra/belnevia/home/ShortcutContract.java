/*
 * Declares the three roles for loading home shortcut entries. The presenter's getShortcutList
 * triggers the model's, whose untyped listener result ends in the view's list or failure text.
 */
package com.pelretra.belnevia.home;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.SecurityShortcutResult;

import java.util.ArrayList;

/**
 * Description : 首页快捷入口的契约类
 */
public interface ShortcutContract {
    interface ShortcutView {
        void getShortcutListSuccess(ArrayList<SecurityShortcutResult> data);

        void getShortcutListFail(String string);
    }

    interface Presenter {
        void getShortcutList();
    }

    interface Model {
        void getShortcutList(CallBackListener listener);
    }
}
