/*
 * Declares two Content accessors, one for graph content and one for alarm image setting content.
 */
package jp.valrevio.alarm.model;

public interface TokenStore {
	Content getGraphContent();
	Content getAlarmImageSettingContent();
}
