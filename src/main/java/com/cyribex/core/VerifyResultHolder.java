package com.cyribex.core;

import com.alibaba.fastjson.JSONObject;

/**
 * Holder of a verification result and the request parameters that produced it.
 */
interface VerifyResultHolder {
    JSONObject getRealResult();

    void setRealResult(JSONObject result);

    JSONObject getRequestParams();

    void setRequestParams(JSONObject params);
}
