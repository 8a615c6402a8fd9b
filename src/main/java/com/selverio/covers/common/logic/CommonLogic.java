/*
 * An empty class, with no fields or methods.
 */
package com.selverio.covers.common.logic;

public class CommonLogic {
}
