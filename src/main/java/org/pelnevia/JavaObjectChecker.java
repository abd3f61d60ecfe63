package org.pelnevia;

/**
 * Gate applied to each Java object before Lua scripts may reach it.
 */
public interface JavaObjectChecker {

	/**
	 * 判断Object是否可以来自Lua脚本的访问
	 * 
	 * @param obj 准备暴露给Lua脚本访问的java对象
	 * @return 如果返回true，代表本对象允许Lua脚本访问
	 */
	boolean checkJavaObject(Object obj);
}
