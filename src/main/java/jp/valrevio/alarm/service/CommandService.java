/*
 * Runs named commands off the main thread. Each intent carries a command name, which selects a
 * Command binding from the injector. The chosen command then handles that same intent.
 */
package jp.valrevio.alarm.service;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;

import jp.valrevio.alarm.internal.inject.ContextScope;
import jp.valrevio.alarm.internal.support.LifecycleCallbacksSupportIntentService;

public class CommandService extends LifecycleCallbacksSupportIntentService {

    static final String EXTRA_COMMAND = "command";

    @Inject
    private ContextScope mContextScope;

    @Inject
    private Injector mInjector;

    public CommandService() {
        super(CommandService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command == null) {
            return;
        }

        Key<Command> commandKey = Key.get(Command.class, Names.named(command));

        // The scope is seeded with this service as Context while the command is resolved. It is
        // closed before handle runs, so the command keeps whatever it was given when it was
        // injected.
        mContextScope.beginScope();
        mContextScope.seed(Context.class, this);
        final Command commandInstance = mInjector.getInstance(commandKey);

        mContextScope.endScope();

        commandInstance.handle(this, intent);
    }
}
