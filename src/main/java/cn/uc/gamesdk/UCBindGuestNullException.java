/*
 * Checked exception that carries only a caller-supplied message, with no cause or extra fields.
 */
package cn.uc.gamesdk;

public class UCBindGuestNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCBindGuestNullException(String message) {
		super(message);
	}
}
