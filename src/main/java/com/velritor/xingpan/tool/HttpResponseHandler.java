package com.velritor.xingpan.tool;

/**
 * Http响应数据处理
 * 
 */
public class HttpResponseHandler {
    /**
     * onResponse
     * 
     * @param response
     * @throws Exception
     */
    public void onResponse(final HttpResponse response) throws Exception {
        // 采用overwrite
    }

    /**
     * onTimeout
     * 
     * @throws Exception
     */
    public void onTimeout() throws Exception {
        // By default a timeout fails with HttpClientException; override to handle it another way.
        throw new HttpClientException("Timeout");
    }
}
