/*
 * Empty class with no fields or methods.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class BookingDetailsBean {
}
