/*
 * A BaseModel subclass that adds no fields or methods of its own.
 */
package com.android.business.model;

public class EmptyModel extends BaseModel {
}
