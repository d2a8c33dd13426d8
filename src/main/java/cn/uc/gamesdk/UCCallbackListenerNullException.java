/*
 * Checked exception carrying only a message; the SDK throws it when it refuses the arguments of a
 * call.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCCallbackListenerNullException(String message) {
		super(message);
	}
}
