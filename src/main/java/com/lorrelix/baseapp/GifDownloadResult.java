/*
 * Carries an album and its downloaded ResponseBody through the GIF update chain, while its own
 * ResponseBody methods return null or 0.
 */
package com.lorrelix.baseapp;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class GifDownloadResult<T> extends ResponseBody {
    public T album;
    public ResponseBody body;


    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return 0;
    }

    @Override
    public BufferedSource source() {
        return null;
    }
}
