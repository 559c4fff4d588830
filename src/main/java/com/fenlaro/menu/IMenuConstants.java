package com.fenlaro.menu;

/**
 * Marks the screens that open the popup menus. It holds no constants of its own.
 */
public interface IMenuConstants {
}
