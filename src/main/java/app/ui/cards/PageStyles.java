/*
 * Builds two y1.n values once, when the class loads, from AiringRowsLambda's header and body
 * content, so every user shares the same instances.
 */
package app.ui.cards;

/** Shared composable lambda instances. */
public abstract class PageStyles {

    public static final y1.n headerStyle =
            new y1.n(
                    AiringRowsLambda.HEADER_CONTENT,
                    false,
                    -449689539);
    public static final y1.n bodyStyle =
            new y1.n(
                    AiringRowsLambda.BODY_CONTENT,
                    false,
                    591785369);
}
