/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.selbelor.cookbook.mvp;

public class MvpMarker {

}
