package com.pelretra.belnevia.bean.result;

/**
 * 远程开锁请求 (messages)
 */
public class RemoteUnLockRecordResult {
}
