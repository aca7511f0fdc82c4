/*
 * Empty interface that error reasons such as DeviceUnreachable implement.
 */
package app.cast;

public interface ErrorReason2 {

}
