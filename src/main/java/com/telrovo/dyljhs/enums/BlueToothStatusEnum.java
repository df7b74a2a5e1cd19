/*
 * Lists the Bluetooth connection states that BlueToothMoudle reports to JS. Each constant's code
 * equals its own name and is the value that gets sent, while the description is a Chinese label.
 */
package com.telrovo.dyljhs.enums;

public enum BlueToothStatusEnum {
    TURN_OFF("TURN_OFF","蓝牙已关闭"),
    SEARCH_DEVICE("SEARCH_DEVICE","正在搜索设备"),
    NOT_FIND("NOT_FIND","未找到设备"),
    CONNECTING("CONNECTING","连接中"),
    CONNECTED("CONNECTED","已连接"),
    CONNECT_FAIL("CONNECT_FAIL","连接失败"),
    DISCONNECTED("DISCONNECTED","断开连接");



    private String code;
    private String description;

    BlueToothStatusEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Scans the constants in order and matches the code exactly and case-sensitively; an unknown
     * or null code returns null.
     */
    public static BlueToothStatusEnum find(String code) {
        BlueToothStatusEnum found = null;
        for (BlueToothStatusEnum btse : BlueToothStatusEnum.values()) {
            if (btse.getCode().equals(code)) {
                found = btse;
                break;
            }
        }
        return found;
    }


    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
