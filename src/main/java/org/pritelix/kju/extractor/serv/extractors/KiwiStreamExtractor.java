/*
 * The platform's stream extractor: its debug log and the per-stream counters the app keeps.
 */
package org.pritelix.kju.extractor.serv.extractors;

import android.util.Log;

import java.util.ArrayList;

public class KiwiStreamExtractor {
    /** How often only a 360p stream was found. */
    public static int catched360pCount;
    public static ArrayList<Counter> counters = new ArrayList<>();
    /** The counter of the stream being opened, if any. */
    public static Counter activeItem;
    /** 1 asks for the extractor's state to be rebuilt on its next use. */
    public static int resetState;
    /** Debug texts and values of the extractor, for debug reports. */
    public static String requestLog = "";
    public static String primaryLog = "";
    public static String secondaryLog = "";
    public static String statsHeader = "stats: ";
    public static final debug.DebugMap streamData = new debug.DebugMap();
    public static final debug.DebugMap extractorData = new debug.DebugMap();

    public static void log(String message) {
        Log.d("KiwiStreamExtractor", message);
    }

    /** How often a stream key was opened and how often it failed. */
    public static final class Counter {
        private final String key;
        private int openCount;
        private int errorCount;
        private int errorKeyCount;

        public Counter(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public int getOpenCount() {
            return openCount;
        }

        public int getErrorCount() {
            return errorCount;
        }

        public int getErrorKeyCount() {
            return errorKeyCount;
        }
    }
}
