package app.stats.analytics.report;

import app.analytics.event.util.EventUtil;

/**
 * EventUtil under another name.
 */
public class EventReporter extends EventUtil {
}
