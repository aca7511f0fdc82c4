/*
 * Interface whose DEFAULT constant refers to the single SharedInstance object.
 */
package app.task;

public interface InstanceHolder {
    SharedInstance DEFAULT = SharedInstance.INSTANCE;
}
