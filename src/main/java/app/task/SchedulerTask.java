/*
 * Abstract base extending ListUtils with public, mutable task data: a state, a timestamp, a
 * scheduler, three strings and four flags (cancelled, enabled, completed, paused).
 */
package app.task;

import kotlinx.coroutines.scheduling.DefaultScheduler;

import util.ListUtils;

public abstract class SchedulerTask extends ListUtils {
    public DetailPanelContent state;
    public long timestamp;
    public DefaultScheduler scheduler;
    public String path;
    public String name;
    public String url;
    public boolean cancelled;
    public boolean enabled;
    public boolean completed;
    public boolean paused;
}
