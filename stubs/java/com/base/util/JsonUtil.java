// Stand-in for the maker's base library (com.base): hands on to fastjson.
package com.base.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
