/*
 * Wraps the list of InstructResult commands. data stays null if the response carries none, so
 * callers must check it.
 */
package com.pelretra.belnevia.bean.result;

import java.util.ArrayList;

/**
 * 指令列表 (v1/coap/{id})
 */
public class InstructData {
    private ArrayList<InstructResult> data;

    public ArrayList<InstructResult> getData() {
        return data;
    }

    public void setData(ArrayList<InstructResult> data) {
        this.data = data;
    }
}
