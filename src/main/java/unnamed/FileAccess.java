package unnamed;

/**
 * A wrapper over one platform storage API, chosen by FileAccessFactory.
 */
public interface FileAccess {
    String[] list(String path, boolean filter) throws Exception;

    String[] listRoots();

    boolean open(String path) throws Exception;

    boolean close() throws Exception;
}
