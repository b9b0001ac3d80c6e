/*
 * Maps the ALARMMESSAGELIST table but declares no columns or members.
 */
package com.android.business.db.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ALARMMESSAGELIST")
public class AlarmMessageList {
}
