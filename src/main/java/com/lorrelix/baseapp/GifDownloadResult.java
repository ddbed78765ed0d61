package com.lorrelix.baseapp;

import okhttp3.c0_2;
import okhttp3.v_2;

import okio.BufferedSource;

public class GifDownloadResult<T> extends c0_2 {
    public T album;
    public c0_2 body;


    @Override
    public v_2 p() {
        return null;
    }

    @Override
    public long k() {
        return 0;
    }

    @Override
    public BufferedSource Y() {
        return null;
    }
}
