/*
 * Three binding states, each holding the lowercase string getValue returns: unbind, binded or
 * rebind.
 */
package com.selverio.covers.common.enums;

import java.io.Serializable;

/**
 * 绑定状态
 */
public enum BindingState implements Serializable {
    UnBind("unbind"),                   // 未绑定
    Binded("binded"),                   // 已绑定
    ReBind("rebind");                   // 重新绑定

    private final String value;

    BindingState(String _state) {
        this.value = _state;
    }

    public String getValue() {
        return this.value;
    }
}
