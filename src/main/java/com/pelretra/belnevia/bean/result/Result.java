package com.pelretra.belnevia.bean.result;

/**
 * 接口返回的包装，T 为其中的数据
 */
public class Result<T> {
}
