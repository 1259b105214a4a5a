/*
 * Holds one static boolean, toggled, shared program-wide, with no logic.
 */
package control.state;

public class ControlFlags {
  public static boolean toggled;
}
