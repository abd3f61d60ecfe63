/*
 * Registers a Java function in a LuaState under the global name report, runs a Lua loop that calls
 * it twice and checks the arguments seen. 1 * 1.5 and 2 * 1.5 arrive as doubles, printing "1.5"
 * and "3.0", and the absent third argument prints "nil".
 */
package org.pelnevia;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JavaFunctionTest {
    @Test
    public void registeredFunctionIsCalledFromLuaWithItsArguments() throws Exception {
        final List<String> got = new ArrayList<String>();
        LuaState L = new LuaState();
        new JavaFunction(L) {
            @Override
            public int execute() {
                got.add(getParam(1).getString() + " " + getParam(2).getNumber() + " " + getParam(3));
                return 0;
            }
        }.register("report");
        L.doString("for i = 1, 2 do report('step', i * 1.5) end");
        assertEquals(Arrays.asList("step 1.5 nil", "step 3.0 nil"), got);
    }
}
