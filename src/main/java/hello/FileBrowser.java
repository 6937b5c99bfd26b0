package hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import unnamed.FileAccess;
import unnamed.FileAccessFactory;

/**
 * At path "/" the list shows file system roots. Deeper paths are folders ending in "/". Back
 * copies the current path into folderField.
 */
public final class FileBrowser implements CommandListener {
    private List fileList;
    private Command backCommand;
    private String currentPath;
    private FileAccess fileAccess;
    private String[] entries;
    private final Midlet midlet;

    public FileBrowser(Midlet midlet) {
        this.midlet = midlet;
        this.currentPath = "/";
        this.fileAccess = FileAccessFactory.getFileAccess();
        // An IMPLICIT list fires SELECT_COMMAND at once on a selection.
        this.fileList = new List("FileBrowser", List.IMPLICIT);
        this.backCommand = new Command("Назад", Command.EXIT, 3);
        this.fileList.addCommand(this.backCommand);
        this.fileList.setCommandListener(this);
        this.refresh();
        midlet.display.setCurrent(this.fileList);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == List.SELECT_COMMAND) {
            int select = this.fileList.getSelectedIndex();
            String entry = this.fileList.getString(select);
            // From "/", the chosen root name becomes the whole path.
            if (this.currentPath.equals("/")) {
                this.currentPath = entry;
            } else if (entry.equals("..")) {
                // go up to the parent folder, skipping the trailing slash
                int j = this.currentPath.lastIndexOf('/', this.currentPath.length() - 2);
                if (j != -1) {
                    this.currentPath = this.currentPath.substring(0, j + 1);
                } else {
                    this.currentPath = "/";
                }
            } else if (entry.endsWith("/")) {
                // Folder entries from FileConnection.list end in "/", so plain appending keeps the
                // path well formed; choosing a file stays in the folder.
                this.currentPath = this.currentPath + entry;
            }
            this.refresh();
        }
        if (c == this.backCommand) {
            this.midlet.folderField.setString(this.currentPath);
            this.midlet.display.setCurrent(this.midlet.mainForm);
        }
    }

    /**
     * Any exception ends the refresh silently, closes the folder and leaves the list as filled so
     * far, ".." first below the roots.
     */
    private void refresh() {
        try {
            this.fileList.deleteAll();
            if ("/".equals(this.currentPath)) {
                this.entries = this.fileAccess.listRoots();
            } else {
                this.fileList.append("..", null);
                this.fileAccess.open(this.currentPath);
                this.entries = this.fileAccess.list("*", true);
            }
            this.fileList.setTitle(this.currentPath);
            for (int i = 0; i < this.entries.length; i++) {
                String entry = this.entries[i];
                this.fileList.append(entry, null);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (this.fileAccess != null) {
                    this.fileAccess.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
