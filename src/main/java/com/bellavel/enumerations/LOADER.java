/*
 * Names three loader positions: center, pull-to-refresh and scroll-to-bottom.
 */
package com.bellavel.enumerations;

public enum LOADER
{
	CENTER, PULL_REFRESH, SCROLL_BOTTOM
}
