/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.quaneza.hackhome.adapter;

public class TestListAdapter {

}
