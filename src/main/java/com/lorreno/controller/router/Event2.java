/*
 * Event type with no fields; instances carry no data beyond identity.
 */
package com.lorreno.controller.router;

public class Event2
{
}
