/*
 * Maps category rows to the database table named Table_Category, adding category columns to the
 * fields Table_Base provides.
 */
package com.selverio.covers.module.common.Table;

import com.lidroid.xutils.db.annotation.Table;

@Table(name = "Table_Category")
public class Table_Category extends Table_Base {

    public String ClassId; //分类ID
    public String Name;    //分类名
    public String Classpic;    //分类图片连接
    public int Pos;    //当前分类显示位置
    public int Parent; //父级分类ID
    public int Type; //分类类型
}
