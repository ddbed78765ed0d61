package com.lorrelix.softkeyboard.skin;

/**
 * Server answer for one skin: {"code":..,"msg":..,"data":{"skin":{...}}}.
 */
public class BaseResp<T> {
    public int code;
    public String msg;
    public Data<T> data;

    public static class Data<T> {
        public T skin;
    }
}
