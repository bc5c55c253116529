/*
 * An empty interface: it names a type and declares no members.
 */
package unnamed;

public interface GameLoop {
}
