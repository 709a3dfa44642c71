/*
 * Contract for one action that CommandService looks up by name and runs.
 */
package jp.valrevio.alarm.service;

import android.content.Context;
import android.content.Intent;

public interface Command {

    String TAG = "Command";

    void handle(Context context, Intent intent);
}
