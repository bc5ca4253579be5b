/*
 * Declares the dialog calls a view must implement: loading and tips dialogs with their dismiss
 * calls, two push dialog variants, and a text dialog with a delay and a tag.
 */
package com.pelretra.belnevia.base.mvp;

/**
 * @Description mvp --> v(视图)
 */

public interface BaseView {

    void showDialog(String content);
    //中间loading
    void showDialog();

    void showTipsDialog(String content);

    void dimmsTipsDialog();

    //隐藏dialog
    void hideDialog();

    //极光推送弹窗
    void showJPshDialog(String title,String uri,String robotSn);
    //极光推送弹窗，带标记参数
    void showJPshDialog(String title,String uri,String robotSn,int flag);

    void showDialog(String content, long delay, String dialogTag);

}
