/*
 * Holds one static boolean, active, shared program-wide, with no logic.
 */
package shared.core;

public class RuntimeFlags {
  public static boolean active;
}
