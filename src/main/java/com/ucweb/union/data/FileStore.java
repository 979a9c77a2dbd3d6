/*
 * Keeps a queue of text lines on disk. Lines are appended to one current work file named
 * <name>_<millis>.log. stash() moves that file into the stash directory and returns every stashed
 * file of this store. The next write then starts a new work file. write and stash are synchronized
 * on the store, so a line never lands in a file that is being moved. Files are told apart by the
 * prefix "<name>_".
 */
package com.ucweb.union.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * A file-backed queue of text lines: lines are appended to a work file; stash() moves it to the
 * stash directory, where its files wait until removed.
 */
public abstract class FileStore {
    protected final String name;
    private final File workDir;
    private final File stashDir;
    private File current;

    protected FileStore(String name, String workDir, String stashDir) {
        this.name = name;
        this.workDir = new File(workDir);
        this.stashDir = new File(stashDir);
        // mkdirs is a no-op when the directory exists; its result is not checked.
        this.workDir.mkdirs();
        this.stashDir.mkdirs();
        // Called from the base constructor, so a subclass's cleanFiles runs before the subclass's
        // own fields are set. listFiles gives null when the directory can't be listed.
        current = cleanFiles(this.workDir.listFiles(new NameFilter(name)));
    }

    /**
     * Called at open with the work files an earlier run left; returns the one to go on writing
     * to, or null to start a new one.
     */
    protected abstract File cleanFiles(File[] files);

    public synchronized void write(String line) throws IOException {
        if (current == null) {
            // A new file is named by the store name and the current millis, for example
            // stat_<millis>.log for a store named "stat".
            current = new File(workDir, name + "_" + System.currentTimeMillis() + ".log");
        }
        // Opened in append mode and closed after each line. No stream is kept open between writes.
        FileOutputStream out = new FileOutputStream(current, true);
        try {
            out.write((line + "\n").getBytes(Charset.forName("UTF-8")));
        } finally {
            out.close();
        }
    }

    /**
     * Moves the work file to the stash and returns all stashed files of this store.
     */
    public synchronized File[] stash() {
        if (current != null && current.exists()) {
            current.renameTo(new File(stashDir, current.getName()));
        }
        // Cleared even when there was no file, so the next write always starts a new work file.
        current = null;
        // Returns every stashed file of this store, including ones from earlier stashes that have
        // not been removed.
        return stashDir.listFiles(new NameFilter(name));
    }

    public void removeFile(File file) {
        file.delete();
    }

    static final class NameFilter implements java.io.FilenameFilter {
        final String name;

        NameFilter(String name) {
            this.name = name;
        }

        @Override
        public boolean accept(File dir, String fileName) {
            // Matches by prefix only, with "_" after the name.
            return fileName.startsWith(name + "_");
        }
    }
}
