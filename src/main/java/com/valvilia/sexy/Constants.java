/*
 * Declares a final class with no members, so nothing can subclass it.
 */
package com.valvilia.sexy;

public final class Constants {
}
