/*
 * Concrete SchedulerTask that adds a reference to an InstanceHolder.
 */
package app.task;

public final class TaskContext extends SchedulerTask {
    public InstanceHolder holder;
}
