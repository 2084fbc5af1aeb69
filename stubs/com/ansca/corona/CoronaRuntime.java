package com.ansca.corona;

import com.naef.jnlua.LuaState;

/**
 * Stand-in for the Lua engine's runtime: holds its Lua state.
 */
public class CoronaRuntime {

    private final LuaState luaState;

    public CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
