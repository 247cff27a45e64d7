/*
 * An immutable value with one share outcome flag, set once in the constructor and read back by its
 * getter.
 */
package com.teltatia.menstruation.event;

/**
 * 微信分享结果
 */
public class WeChatShareEvent {

    private final boolean isShareSuccess;

    public WeChatShareEvent(boolean isShareSuccess) {
        this.isShareSuccess = isShareSuccess;
    }

    public boolean getIsShareSuccess() {
        return isShareSuccess;
    }
}
