/*
 * A header row in the shop list that holds its title; isSection always returns true.
 */
package com.fenlaro.coloringstar.virtualgoods;

public class VGItemSection implements ISection{
    public String Header;

    public VGItemSection(String header) {
        Header = header;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
