// Stand-in for the Lua VM binding's LuaException: the checked error of the Lua bridge.
package org.pelnevia;

public class LuaException extends Exception {
	public LuaException(String message) {
		super(message);
	}
}
