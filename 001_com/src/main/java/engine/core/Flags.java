/*
 * Holds one static boolean, active, shared program-wide, with no logic.
 */
package engine.core;

public class Flags {
  public static boolean active;
}
