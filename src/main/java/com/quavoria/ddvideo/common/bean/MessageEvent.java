/*
 * Event carrying one string message, set once in the constructor and only read after that.
 */
package com.quavoria.ddvideo.common.bean;

/**
 * 描述：EventBus消息 . <br>
 */
public class MessageEvent {
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
