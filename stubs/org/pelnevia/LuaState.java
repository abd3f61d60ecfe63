// Stand-in for the Lua VM binding's LuaState (the game's Lua VM is native): a Lua state over luaj
// with a value stack like Lua's C API. While a JavaFunction runs, the stack above its base holds the
// Lua arguments (getLuaObject(1) is the first); execute() returns how many values from the top of
// the stack go back to Lua.
package org.pelnevia;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;

public class LuaState {
	private final Globals globals = JsePlatform.standardGlobals();
	private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();
	private int base = 0;

	public LuaObject getLuaObject(int pos) {
		int index = base + pos - 1;
		if (index >= stack.size()) {
			return new LuaObject(LuaValue.NIL);
		}
		return new LuaObject(stack.get(index));
	}

	public void pushJavaFunction(final JavaFunction function) {
		stack.add(new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				int oldBase = base;
				base = stack.size();
				for (int i = 1; i <= args.narg(); i++) {
					stack.add(args.arg(i));
				}
				try {
					int n = function.execute();
					LuaValue[] results = new LuaValue[n];
					for (int i = 0; i < n; i++) {
						results[i] = stack.get(stack.size() - n + i);
					}
					return LuaValue.varargsOf(results);
				} catch (LuaError e) {
					throw e;
				} catch (Throwable t) {
					throw new LuaError(t);
				} finally {
					stack.subList(base, stack.size()).clear();
					base = oldBase;
				}
			}
		});
	}

	public void setGlobal(String name) {
		globals.set(name, stack.remove(stack.size() - 1));
	}

	/**
	 * Runs a Lua chunk in this state (the game runs its scripts from native code; tests use this).
	 */
	public void doString(String chunk) throws LuaException {
		try {
			globals.load(chunk).call();
		} catch (LuaError e) {
			throw new LuaException(e.getMessage());
		}
	}
}
