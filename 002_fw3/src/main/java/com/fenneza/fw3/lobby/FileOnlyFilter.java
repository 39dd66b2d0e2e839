/*
 * Directory filter that accepts only regular files, leaving subdirectories out of screenshot
 * listings.
 */
package com.fenneza.fw3.lobby;

import java.io.File;
import java.io.FileFilter;

class FileOnlyFilter implements FileFilter {
    final LobbyState owner;

    FileOnlyFilter(LobbyState lobbyState) {
        owner = lobbyState;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
