/*
 * Holds shared message-module settings: a catalog name string and a page size of 20.
 */
package com.mm.android.messagemodule.display;

public class MessageConstants {
    public static String catalogName = "Message_Catalog";

    public static int pageSize = 20;
}
