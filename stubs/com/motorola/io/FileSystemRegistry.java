/*
 * Stand-in for compiling only: Motorola's own file API, which no registry serves. It hands on to
 * JSR-75's FileSystemRegistry and is kept out of the MIDlet jar and the run.
 */
package com.motorola.io;

import java.util.Enumeration;
import java.util.Vector;

public final class FileSystemRegistry {
    public static String[] listRoots() {
        Vector roots = new Vector();
        Enumeration e = javax.microedition.io.file.FileSystemRegistry.listRoots();
        while (e.hasMoreElements()) {
            roots.addElement(e.nextElement());
        }
        String[] result = new String[roots.size()];
        roots.copyInto(result);
        return result;
    }
}
