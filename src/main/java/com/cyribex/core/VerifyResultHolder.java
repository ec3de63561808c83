package com.cyribex.core;

import com.alibaba.fastjson.JSONObject;

/**
 * Holder of the two scanned card sides: the expected ID info is the front (name and number), the
 * result info the back.
 */
interface VerifyResultHolder {
    JSONObject getResultInfo();

    void setExpectedIdInfo(JSONObject expectedIdInfo);

    JSONObject getExpectedIdInfo();

    void setResultInfo(JSONObject resultInfo);
}
