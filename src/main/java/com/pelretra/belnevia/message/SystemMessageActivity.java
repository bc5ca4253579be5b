/*
 * Reuses the remote-unlock record screen and overrides only the message type sent to the server
 * and the title.
 */
package com.pelretra.belnevia.message;

/**
 * 系统消息 (GET messages?type=system)，新的在前：与远程开锁请求记录同一界面
 */
public class SystemMessageActivity extends UnLockRequestRecordActivity {

    @Override
    protected String messageType() {
        return "system";
    }

    @Override
    protected String title() {
        return "系统消息";
    }
}
