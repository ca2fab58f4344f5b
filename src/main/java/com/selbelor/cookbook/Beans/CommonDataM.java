/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.selbelor.cookbook.Beans;

public class CommonDataM {
}
