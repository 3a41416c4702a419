/*
 * Stand-in for the log manager of the app's customised build of JiaoZiVideoPlayer 6.2.x: it holds
 * the logger that the app installs and hands it the player's messages while debugging is on.
 */
package cn.jzvd;

public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    private boolean debug;
    private JZLogger logger;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean debug, JZLogger logger) {
        this.debug = debug;
        this.logger = logger;
    }

    public void info(String tag, Object msg) {
        if (debug && logger != null) {
            logger.info(tag, msg);
        }
    }
}
