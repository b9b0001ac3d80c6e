/*
 * An empty type with no fields or methods.
 */
package com.android.business.page;

public class PageItem {
}
