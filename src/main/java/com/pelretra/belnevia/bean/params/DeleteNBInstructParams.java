package com.pelretra.belnevia.bean.params;

/**
 * 删除 NB 指令的请求体
 */
public class DeleteNBInstructParams {
}
