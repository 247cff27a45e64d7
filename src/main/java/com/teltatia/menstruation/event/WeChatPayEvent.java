/*
 * An immutable value with one payment outcome flag, set in the constructor and read through its
 * getter.
 */
package com.teltatia.menstruation.event;

/**
 * 微信支付结果
 */
public class WeChatPayEvent {

    private final boolean isPaySuccess;

    public WeChatPayEvent(boolean isPaySuccess) {
        this.isPaySuccess = isPaySuccess;
    }

    public boolean getIsPaySuccess() {
        return isPaySuccess;
    }
}
