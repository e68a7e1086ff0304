package com.velritor.xingpan.tool;

import java.net.HttpURLConnection;

/**
 * Http请求数据处理
 * 
 */
public class HttpRequestHandler {
    /**
     * onRequest
     * 
     * @param conn
     * @throws Exception
     */
    public void onRequest(final HttpURLConnection conn) throws Exception {
        // 采用overwrite
    }
}
