/*
 * Declares a single boolean query that reports whether a cable is connected.
 */
package jp.valrevio.alarm.model;

public interface BatteryStatus {
	boolean isCableConnected();
}
