/*
 * A single global switch, off by default, that nothing shown here reads.
 */
package com.network.util;

public final class Debug {

  public static boolean enabled = false;
}
