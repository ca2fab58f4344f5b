package com.selbelor.cookbook;

/**
 * Notes about programming in Android
 */

public class Note {
}
