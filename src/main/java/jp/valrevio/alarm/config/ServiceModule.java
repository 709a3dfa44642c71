/*
 * Binds the Command interface six times, each under a different @Named string, so the service can
 * inject one particular alarm command, such as FIRE or SNOOZE, by name.
 */
package jp.valrevio.alarm.config;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import jp.valrevio.alarm.service.CancelAlarmCommand;
import jp.valrevio.alarm.service.Command;
import jp.valrevio.alarm.service.FinishAlarmCommand;
import jp.valrevio.alarm.service.FireAlarmCommand;
import jp.valrevio.alarm.service.SleepDepthUpdateCommand;
import jp.valrevio.alarm.service.SnoozeAlarmCommand;
import jp.valrevio.alarm.service.StartAlarmCommand;

public class ServiceModule extends AbstractModule {

    @Override
    protected void configure() {
        // The names are plain strings matched exactly. An injection point asking for an unlisted
        // name, such as @Named("STOP"), has no binding, and Guice reports an error instead of
        // supplying a command.
        bind(Command.class).annotatedWith(Names.named("START")).to(StartAlarmCommand.class);
        bind(Command.class).annotatedWith(Names.named("CANCEL")).to(CancelAlarmCommand.class);
        bind(Command.class).annotatedWith(Names.named("FIRE")).to(FireAlarmCommand.class);
        bind(Command.class).annotatedWith(Names.named("SNOOZE")).to(SnoozeAlarmCommand.class);
        bind(Command.class).annotatedWith(Names.named("FINISH")).to(FinishAlarmCommand.class);
        bind(Command.class).annotatedWith(Names.named("UPDATE")).to(SleepDepthUpdateCommand.class);
    }
}
