/*
 * A single-method callback taking one untyped argument, which APKLoader uses to deliver its list
 * of games.
 */
package util.error;

public interface DoCallback {

	void Do(Object msg);
}
