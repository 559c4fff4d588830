/*
 * Holds a display item's id, name, drawable id and active flag as public mutable fields.
 */
package com.fenlaro.object;

public class VGItemDisplay {
	public int Id;
	public String Name;
	public int DrawableId;
	public boolean IsActive = false;
	
	public VGItemDisplay(int id, String name, int drawableId, boolean isActive){
		Id = id;
		DrawableId = drawableId;
		IsActive = isActive;
		Name = name;
	}

}
