/*
 * Holds a menu entry as an integer title id, an integer icon id and a checked flag that can change
 * later. The two-argument constructor leaves the entry unchecked.
 */
package com.telsavel.android.michelintraffic.domain;

/**
 * 
 * <b>Name</b> MenuItem.java<br>
 * <b>comment</b> : Menu item model with title id and icon id
 * 
 */
public class MenuItem {

	private int idTitle;
	private int idIcon;
	private boolean isChecked;
	
	public MenuItem(final int idTitle, final int idIcon) {
		super();
		this.idTitle = idTitle;
		this.idIcon = idIcon;
	}
	
	public MenuItem(final int idTitle, final int idIcon,final boolean isChecked) {
		this(idTitle, idIcon);
		this.isChecked=isChecked;
	}
	
	public void setChecked(final boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public boolean isChecked() {
		return this.isChecked;
	}

	public int getIdTitle() {
		return idTitle;
	}

	public int getIdIcon() {
		return idIcon;
	}
}
