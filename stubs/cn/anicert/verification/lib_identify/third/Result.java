/*
 * Stand-in for the CTID SDK's Result (cn.anicert.verification, not served by any registry): code
 * 0 with a value, or another code with a message.
 */
package cn.anicert.verification.lib_identify.third;

public class Result<T> {

    public int code;
    public String msg;
    public T value;

    public Result(int code, String msg, T value) {
        this.code = code;
        this.msg = msg;
        this.value = value;
    }
}
