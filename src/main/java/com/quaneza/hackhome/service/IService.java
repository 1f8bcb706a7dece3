/*
 * Declares one operation, invokeServiceMethod, with no arguments and no result.
 */
package com.quaneza.hackhome.service;

public interface IService {

	public void invokeServiceMethod();

}
