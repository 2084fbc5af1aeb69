package com.ansca.corona;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for the Lua engine's task dispatcher: the engine has no thread of its own here, so a
 * task sent runs at once, on the sender's thread, with the runtime of the given Lua state.
 */
public class CoronaRuntimeTaskDispatcher {

    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        runtime = new CoronaRuntime(luaState);
    }

    public void send(CoronaRuntimeTask task) {
        // Corona's dispatcher queues the task for its runtime thread instead.
        task.executeUsing(runtime);
    }
}
