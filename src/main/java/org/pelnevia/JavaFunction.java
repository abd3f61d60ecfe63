/*
 * Base for Java callbacks exposed to Lua: subclasses implement execute, read arguments through
 * getParam, and register publishes the callback under a global name.
 */
package org.pelnevia;

public abstract class JavaFunction
{ 
	protected LuaState L;
	public JavaFunction(LuaState L)
	{
		this.L=L;
	}
	
	public abstract int execute() throws Throwable;
	
	public LuaObject getParam(int pos)
	{
        return L.getLuaObject(pos);
	}
	
	public void register(String name) throws LuaException
	{
		L.pushJavaFunction(this);
		L.setGlobal(name);
    }
};
