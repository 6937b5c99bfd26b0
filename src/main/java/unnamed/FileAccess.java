/*
 * Backend contract: open a folder, list it or the roots, then close.
 */
package unnamed;

public interface FileAccess {
    String[] list(String pattern, boolean showHidden) throws Exception;

    String[] listRoots();

    boolean open(String path) throws Exception;

    boolean close() throws Exception;
}
