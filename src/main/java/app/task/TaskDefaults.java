/*
 * Extends BaseElement with a constant page bound to BookPage.INSTANCE.
 */
package app.task;

import core.BaseElement;

public interface TaskDefaults extends BaseElement {
    BookPage page = BookPage.INSTANCE;
}
