/*
 * Constants that pair category ids with display names for the virtual-goods shop.
 */
package com.fenlaro.coloringstar.virtualgoods;

public class VGConstant {

    /**
     * Ids run from 1 to 8 with no gaps, each with a NAME_ constant below, though the names appear
     * in a different order.
     */
    public static final int ID_PRETTY_GIRLS = 1;
    public static final int ID_CHIRISTMAS = 2;
    public static final int ID_DOLLS = 3;
    public static final int ID_FAIRY = 4;
    public static final int ID_KIDS = 5;
    public static final int ID_ANIMAL = 6;
    public static final int ID_FLOWERS = 7;
    public static final int ID_CARS = 8;
    /**
     * The two default names have no matching id.
     */
    public static final String NAME_DEFAULT1 = "Default1";
    public static final String NAME_DEFAULT2 = "Default2";
    public static final String NAME_PRETTY_GIRLS = "Pretty girls";
    public static final String NAME_DOLLS = "Pretty Dolls";
    public static final String NAME_FAIRY = "Lovely Fairy";
    public static final String NAME_CHIRISTMAS = "Christmas";

    public static final String NAME_ANIMAL = "Animal Pack";
    public static final String NAME_FLOWERS = "Flowers Pack";
    public static final String NAME_CARS = "Cars Pack";
    public static final String NAME_KIDS = "Kids Pack";
}
