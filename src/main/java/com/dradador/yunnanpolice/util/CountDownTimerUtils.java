package com.dradador.yunnanpolice.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

/**
 * The SMS button's countdown: the button is disabled and counts the seconds down, then comes back
 * and tells the handler the countdown is over.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView button;
    private final Handler handler;

    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval, Handler handler) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("获取验证码");
        handler.sendEmptyMessage(0);
    }
}
