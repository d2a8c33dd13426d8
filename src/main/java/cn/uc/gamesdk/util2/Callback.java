/*
 * Single-method callback that receives one result of type T.
 */
package cn.uc.gamesdk.util2;

public interface Callback<T> {
	void onResult(T result);
}
