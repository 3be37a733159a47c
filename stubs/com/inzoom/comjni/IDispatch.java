/*
 * Stand-in for the Java-to-COM bridge (com.inzoom.comjni), which no registry serves: a COM
 * interface whose members are called by name.
 */
package com.inzoom.comjni;

import com.inzoom.util.Guid;

public interface IDispatch extends IUnknown {
    Guid IID = new Guid(0x00020400, (short) 0, (short) 0, new char[] {0xC0, 0, 0, 0, 0, 0, 0, 0x46});
}
