/*
 * An empty final class that declares no fields or methods of its own.
 */
package com.mm.android.commonlib;

public final class Manifest {
}
