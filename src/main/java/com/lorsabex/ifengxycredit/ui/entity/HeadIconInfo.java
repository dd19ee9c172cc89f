/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.lorsabex.ifengxycredit.ui.entity;

public class HeadIconInfo {
}
