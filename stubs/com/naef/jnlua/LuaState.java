package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Lua engine's state, with no Lua interpreter: a value stack and a registry of
 * Java objects. Tables are maps, functions are JavaFunction objects, nil is null. Positive indexes
 * count from the bottom of the running function's frame, negative ones from the top of the stack.
 */
public class LuaState {

    public static final int REGISTRYINDEX = -10000;

    private final ArrayList<Object> stack = new ArrayList<Object>();
    private final HashMap<Integer, Object> registry = new HashMap<Integer, Object>();
    private int base;
    private int nextRef = 1;

    /**
     * Loads a plug-in as the engine does: module "plugin.x" is the class plugin.x.LuaLoader, called
     * with the module name. Its result is left on the stack.
     */
    public void require(String module) throws Exception {
        pushJavaFunction((JavaFunction) Class.forName(module + ".LuaLoader").getDeclaredConstructor().newInstance());
        pushString(module);
        call(1, 1);
    }

    private int absolute(int index) {
        return index > 0 ? base + index - 1 : stack.size() + index;
    }

    private Object get(int index) {
        int position = absolute(index);
        return position >= base && position < stack.size() ? stack.get(position) : null;
    }

    public void pushValue(int index) {
        stack.add(get(index));
    }

    public void pushString(String value) {
        stack.add(value);
    }

    public void pushInteger(int value) {
        stack.add(value);
    }

    public void pushBoolean(boolean value) {
        stack.add(value);
    }

    public void pushJavaFunction(JavaFunction function) {
        stack.add(function);
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) {
            stack.remove(stack.size() - 1);
        }
    }

    public void newTable() {
        stack.add(new LinkedHashMap<String, Object>());
    }

    /** t[key] = the value on top, where t is the table at index; pops the value. */
    @SuppressWarnings("unchecked")
    public void setField(int index, String key) {
        Map<String, Object> table = (Map<String, Object>) get(index);
        table.put(key, stack.remove(stack.size() - 1));
    }

    /** Pushes t[key], where t is the table at index. */
    public void getField(int index, String key) {
        stack.add(((Map<?, ?>) get(index)).get(key));
    }

    public boolean isNil(int index) {
        return get(index) == null;
    }

    public String toString(int index) {
        // Any non-nil value gives its Java text here; real Lua gives null for tables, functions
        // and booleans.
        Object value = get(index);
        return value == null ? null : value.toString();
    }

    public boolean toBoolean(int index) {
        Object value = get(index);
        return value != null && !Boolean.FALSE.equals(value);
    }

    /** Pops the value on top into the registry and returns its reference; nil gives no reference. */
    public int ref(int index) {
        // The index argument is ignored here, as in unref and rawGet: all references share one
        // registry, while real Lua keeps each one in the table at that index.
        Object value = stack.remove(stack.size() - 1);
        if (value == null) {
            return -1;
        }
        registry.put(nextRef, value);
        return nextRef++;
    }

    public void unref(int index, int reference) {
        registry.remove(reference);
    }

    /** Pushes the registry's value under the reference. */
    public void rawGet(int index, int reference) {
        stack.add(registry.get(reference));
    }

    /**
     * Calls the function below the top count arguments, leaving the given number of its results
     * (missing ones nil) in place of the function and arguments.
     */
    public void call(int argumentCount, int resultCount) {
        int position = stack.size() - argumentCount - 1;
        JavaFunction function = (JavaFunction) stack.get(position);
        int callerBase = base;
        base = position + 1;
        int returned;
        try {
            returned = function.invoke(this);
        } finally {
            base = callerBase;
        }
        List<Object> results = new ArrayList<Object>(stack.subList(stack.size() - returned, stack.size()));
        stack.subList(position, stack.size()).clear();
        for (int i = 0; i < resultCount; i++) {
            stack.add(i < results.size() ? results.get(i) : null);
        }
    }
}
