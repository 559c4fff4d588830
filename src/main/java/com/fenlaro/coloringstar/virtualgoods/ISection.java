/*
 * Tells the shop adapter whether a row is a section header or an item.
 */
package com.fenlaro.coloringstar.virtualgoods;

public interface ISection {
    public boolean isSection();
}
