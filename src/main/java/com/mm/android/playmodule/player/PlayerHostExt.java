/*
 * Subtype of PlayerHost that declares no further methods of its own.
 */
package com.mm.android.playmodule.player;

public interface PlayerHostExt extends PlayerHost {
}
