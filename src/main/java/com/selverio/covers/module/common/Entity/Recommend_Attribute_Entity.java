/*
 * Serializable recommendation record whose fields xUtils column annotations map to database
 * columns of the same names: cover, title, link and an integer type.
 */
package com.selverio.covers.module.common.Entity;

import com.lidroid.xutils.db.annotation.Column;

public class Recommend_Attribute_Entity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @Column(column = "RecommendCover")
    public String RecommendCover;

    @Column(column = "RecommendTitle")
    public String RecommendTitle;

    @Column(column = "RecommendLink")
    public String RecommendLink;

    @Column(column = "RecommendType")
    public int RecommendType; // 推荐消息类型
}
