/*
 * Pairs progress, created by o1.h_2.q from false, with a reassignable current QueueDrainer.
 */
package app.carousel;

public final class DeckState {
    public final o1.n1_2 progress = o1.h_2.q(Boolean.FALSE);
    public QueueDrainer current;
}
