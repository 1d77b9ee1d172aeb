/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.torretec.yixin.model;

public class AwaitOrder {
}
