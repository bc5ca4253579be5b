/*
 * Holds the single result string of an operation response; it is null until set.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 操作结果：成功时 result 为 "success"
 */
public class SuccessResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
