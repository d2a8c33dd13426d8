/*
 * Three log levels in the order DEBUG, WARN, ERROR, and ordinal() follows that order.
 */
package cn.uc.gamesdk;

/** SDK日志输出级别 */
public enum UCLogLevel {
	DEBUG, WARN, ERROR
}
