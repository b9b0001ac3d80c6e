package com.mm.audiotalk.target;

/**
 * Whom a talk session talks to, handed to the native talker as a JSON string.
 */
public interface ITalkTarget {
	String toJsonString();
}
