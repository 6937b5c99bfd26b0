/*
 * Stand-in for compiling only: Motorola's file API, which no registry serves. It holds the members
 * that unnamed.StandardFileAccess calls and is kept out of the MIDlet jar and the run.
 */
package com.motorola.io.file;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connection;

public interface FileConnection extends Connection {
    Enumeration list(String filter, boolean includeHidden) throws IOException;
}
