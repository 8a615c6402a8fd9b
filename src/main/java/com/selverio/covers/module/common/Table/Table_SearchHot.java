/*
 * Stores a search term's name with an integer heat value, extending Table_Base.
 */
package com.selverio.covers.module.common.Table;

/**
 * 搜索热度表
 */
public class Table_SearchHot extends Table_Base {
    public String Name;
    public int Value;
}
