/*
 * Empty class with no fields, constructors or methods.
 */
package com.quaneza.hackhome.ui;

public class ObservableListview {
}
