/*
 * Downloads a playlist over HTTP and returns, as the stream URL, the first line that contains
 * "http". It returns null when no such line exists or on an IOException.
 */
package com.alrerix.music7080.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;

public abstract class M3uUrlParser {

    public static String parseStreamUrl(String infoUrl, String inputType) {
        try {
            URL url = new URL(infoUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            String streamUrl = null;

            // With "m3u" the whole matching line is returned unchanged.
            if (inputType.equals("m3u")) {
                while ((line = reader.readLine()) != null) {
                    if (line.contains("http")) {
                        streamUrl = line;
                        break;
                    }
                }
            } else {
                while ((line = reader.readLine()) != null) {
                    if (line.contains("http")) {
                        streamUrl = "http" + line.split("http")[1];
                        Logger.tag("line").error(streamUrl);
                        break;
                    }
                }
            }

            urlConnection.disconnect();
            reader.close();
            inputStream.close();

            return streamUrl;
        } catch (IOException e) {
            Logger.tag("ParserM3UToURL").error("%s", e.getMessage());
            return null;
        }
    }
}
