/*
 * A single shared instance. init sets the application context and log tag that each writeFile call
 * uses when it streams a body to disk, renames the file and records the song in DownloadStore.
 */
package com.alrerix.music7080.utils;

import android.content.Context;

import app.repository.DownloadStore;

import java.io.File;
import java.io.IOException;

import logging.Logger;

import model.Song;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Writes DownloadService's downloads. The body goes to the path without ".mp3" until it is
 * complete (the file DownloadService deletes on a cancel), then takes the ".mp3" name and the
 * song is recorded in DownloadStore with that name, less ".mp3", as its file key.
 */
public final class Mp3Downloader {

    private static final Mp3Downloader INSTANCE = new Mp3Downloader();

    private Context context;
    private String tag = "Mp3Downloader";

    private Mp3Downloader() {
    }

    public static Mp3Downloader getInstance() {
        return INSTANCE;
    }

    /** name tags the log lines. */
    public void init(Context context, String name) {
        this.context = context.getApplicationContext();
        this.tag = name;
    }

    /** Reads source to its end on the calling thread, which must not be the main thread. */
    public void writeFile(String path, BufferedSource source, Song song) throws IOException {
        File file = new File(path);
        // Example: "/music/a.mp3" has its body written to "/music/a" first.
        File partFile = new File(path.replace(".mp3", ""));
        // Creates any missing folders so the sink can open the part file.
        file.getParentFile().mkdirs();
        // try-with-resources closes both source and sink, so the body is released even when the
        // write fails. On failure nothing is renamed or recorded.
        try (BufferedSource in = source; BufferedSink out = Okio.buffer(Okio.sink(partFile))) {
            out.writeAll(in);
        }
        partFile.renameTo(file);
        // For "/music/a.mp3" the key is "a".
        song.fileKey = file.getName().replace(".mp3", "");
        new DownloadStore(context).addDownload(song);
        Logger.tag(tag).log("%s", file.getAbsolutePath());
    }
}
