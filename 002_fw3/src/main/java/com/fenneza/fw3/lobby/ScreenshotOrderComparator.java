package com.fenneza.fw3.lobby;

import java.io.File;
import java.util.Comparator;

/**
 * Orders screenshot files newest first, so the latest ones become the lobby thumbnails. The owner
 * is unused.
 */
class ScreenshotOrderComparator implements Comparator<File> {
    final LobbyState owner;

    /**
     * Arguments are swapped so the larger lastModified comes first. A missing file reports 0 and
     * sorts last.
     */
    ScreenshotOrderComparator(LobbyState lobbyState) {
        owner = lobbyState;
    }

    @Override
    public int compare(File file1, File file2) {
        return Long.compare(file2.lastModified(), file1.lastModified());
    }
}
