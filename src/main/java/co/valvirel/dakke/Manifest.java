/*
 * Declares the app's custom permission name as a constant string.
 */
package co.valvirel.dakke;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="co.valvirel.dakke.permission.C2D_MESSAGE";
  }
}
