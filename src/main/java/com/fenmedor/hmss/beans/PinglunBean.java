/*
 * Declares an empty class with no fields or methods.
 */
package com.fenmedor.hmss.beans;

public class PinglunBean {
}
