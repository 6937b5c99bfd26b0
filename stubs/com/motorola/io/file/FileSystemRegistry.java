/*
 * Stand-in for compiling only: Motorola's file API, which no registry serves. It hands on to
 * JSR-75's FileSystemRegistry and is kept out of the MIDlet jar and the run.
 */
package com.motorola.io.file;

import java.util.Enumeration;

public final class FileSystemRegistry {
    public static Enumeration listRoots() {
        return javax.microedition.io.file.FileSystemRegistry.listRoots();
    }
}
