/*
 * Checked exception carrying only a message and adding no state of its own.
 */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCFloatButtonCreateException(String message) {
		super(message);
	}
}
