/*
 * Declares a public class in the common package that has no fields or methods.
 */
package com.bribeno.xblibrary.common;

public class PinyinUtils{
}
