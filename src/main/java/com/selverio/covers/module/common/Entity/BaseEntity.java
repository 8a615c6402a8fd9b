/*
 * Serializable root shared by the entity classes, which inherit its marker interface.
 */
package com.selverio.covers.module.common.Entity;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
