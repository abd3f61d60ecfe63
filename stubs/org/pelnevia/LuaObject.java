// Stand-in for the Lua VM binding's LuaObject: one Lua value (here a luaj LuaValue) as Java sees it.
package org.pelnevia;

import org.luaj.vm2.LuaValue;

public class LuaObject {
	final LuaValue value;

	LuaObject(LuaValue value) {
		this.value = value;
	}

	public String getString() {
		return value.tojstring();
	}

	public double getNumber() {
		return value.todouble();
	}

	@Override
	public String toString() {
		return value.tojstring();
	}
}
