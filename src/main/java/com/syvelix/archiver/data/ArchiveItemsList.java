/*
 * Holds a list of archive entries, each recording a name, a path, uncompressed and compressed
 * sizes, and a directory flag. Inside the class, entries are created only by the private addItem.
 * getItems hands out the same list object, so callers see later additions and can also modify the
 * list.
 */
package com.syvelix.archiver.data;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ArchiveItemsList {
    private List<ArchiveItem> items = new ArrayList<>();

    public static final class ArchiveItem {
        public boolean directory;
        public String name;
        private long size;
        public long compressedSize;
        public String path;

        public ArchiveItem(String name, String path, long size, long compressedSize, boolean directory) {
            this.name = name;
            this.path = path;
            this.size = size;
            this.compressedSize = compressedSize;
            this.directory = directory;
        }
    }

    private void addItem(String name, String path, long size, long compressedSize, boolean directory) {
        this.items.add(new ArchiveItem(name, path, size, compressedSize, directory));
    }

    public List<ArchiveItem> getItems() {
        return this.items;
    }
}
