/*
 * Empty view contract for the settings screen; it declares no callbacks.
 */
package jp.valrevio.alarm.ui.setting;

public interface SettingView {
}
