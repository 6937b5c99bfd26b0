/*
 * Stand-in for compiling only: Motorola's own file API, which no registry serves. It holds the
 * members that unnamed.MotorolaFileAccess calls and is kept out of the MIDlet jar and the run.
 */
package com.motorola.io;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface FileConnection extends Connection {
    String[] list() throws IOException;
}
