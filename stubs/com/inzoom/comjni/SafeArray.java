/*
 * Stand-in for the Java-to-COM bridge (com.inzoom.comjni), which no registry serves: the COM
 * array type, named by IMarvinOLE.getEMFPictureStream, which the server stand-in does not offer.
 */
package com.inzoom.comjni;

public class SafeArray {
}
