package com.dradador.yunnanpolice.module.profile.bean;

import com.dradador.yunnanpolice.base.BaseBean;

/**
 * A captcha: data is the picture as base64.
 */
public class VerificationResponse extends BaseBean<String> {
}
