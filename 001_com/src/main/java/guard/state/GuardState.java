/*
 * Holds one static boolean, flag, shared program-wide, with no logic.
 */
package guard.state;

public class GuardState {
  public static boolean flag;
}
