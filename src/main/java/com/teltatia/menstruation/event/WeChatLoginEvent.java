/*
 * An immutable value holding the authorization outcome and its code, both fixed at construction
 * and read only through the two getters.
 */
package com.teltatia.menstruation.event;

/**
 * 微信授权结果：成功时带回授权code
 */
public class WeChatLoginEvent {

    private final boolean authorizedStatus;
    private final String code;

    public WeChatLoginEvent(boolean authorizedStatus, String code) {
        this.authorizedStatus = authorizedStatus;
        this.code = code;
    }

    public boolean isAuthorizedStatus() {
        return authorizedStatus;
    }

    public String getCode() {
        return code;
    }
}
