/*
 * Mutable bean with no constructor. Rows are filled through the setters, and only the value can be
 * read back.
 */
package com.garvetor.android.alert.domain;

/**
 * One row of the navigation_configuration entity of the app data: an element name and its value.
 */
public class NavigationConfiguration {

	private String element;
	private String value;

	public void setElement(String element) {
		this.element = element;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
