/*
 * Keeps one static BaseView reference. Each set replaces the previous one, and get returns null
 * until a view is set.
 */
package com.pelretra.belnevia.base.mvp;

/**
 * 记录当前显示的视图，供推送等弹窗使用
 */
public class BaseViewListener {

    private static BaseView baseView;

    public static void setBaseViewListener(BaseView view) {
        baseView = view;
    }

    public static BaseView getBaseViewListener() {
        return baseView;
    }
}
