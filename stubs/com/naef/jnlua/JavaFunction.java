package com.naef.jnlua;

/**
 * Stand-in for a function written in Java: it finds its arguments at stack indexes 1 and up, and
 * returns how many results it left on top of the stack.
 */
public interface JavaFunction {

    int invoke(LuaState luaState);
}
