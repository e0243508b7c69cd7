/*
 * Wraps Timber so that every call logs under a fixed tag. tag() creates a logger bound to one tag,
 * and debug, log, warn and error map to Timber's d, i, w and e levels. The Throwable overload of
 * error passes the exception on, so its stack trace is logged along with the message.
 */
package logging;

import timber.log.Timber;

/**
 * The app's logging facade: a tag, then a message, written through Timber. Messages are formatted
 * only when arguments are given, so a message may hold '%'.
 */
public final class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /**
     * Returns a new instance on every call; the only state is the tag, so one instance can be kept
     * in a static field and shared.
     */
    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public void debug(String message, Object... args) {
        Timber.tag(tag).d(message, args);
    }

    public void log(String message, Object... args) {
        Timber.tag(tag).i(message, args);
    }

    public void warn(String message, Object... args) {
        Timber.tag(tag).w(message, args);
    }

    public void error(String message, Object... args) {
        Timber.tag(tag).e(message, args);
    }

    public void error(Throwable t, String message, Object... args) {
        Timber.tag(tag).e(t, message, args);
    }
}
