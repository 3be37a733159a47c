/*
 * Stand-in for the Java-to-COM bridge (com.inzoom.comjni), which no registry serves: a COM
 * interface reference.
 */
package com.inzoom.comjni;

public interface IUnknown {
    void release();
}
