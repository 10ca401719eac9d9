/*
 * Holds the int key under which ViewTreeOwners stores a registry owner as a View tag and later
 * reads it back.
 */
package savedstate;

public abstract class ResourceKeys {

  public static int savedStateTagKey = 2131363262;
}
