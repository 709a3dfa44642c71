package jp.valrevio.alarm.ui.review;

/**
 * Marker view type; the choices are buttons of the layout.
 */
public interface ReviewView {
}
