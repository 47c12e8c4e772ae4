/*
 * Declares an empty class with no fields or methods.
 */
package com.brareto.jetli.bean;

public class InnerListFirstBean {
}
