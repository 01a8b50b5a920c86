// 替身：代替 OpenInstall SDK 的 AppData；getData() 是拉起时携带的数据串。
package com.fm.openinstall.model;

public class AppData {

    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
