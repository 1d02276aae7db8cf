/*
 * An empty class with no fields, constructors or methods, so an instance carries no data.
 */
package com.dorvetix.cloudbutler.amos.bean;

public class OrderDetailsBean {
}
