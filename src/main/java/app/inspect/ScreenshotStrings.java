/*
 * Holds the labels of the screenshot lookup screen in Russian or English. A single flag chooses
 * the language once, at construction.
 */
package app.inspect;

public final class ScreenshotStrings {
  public final String screenshotDescription;
  public final String chooseFrameLabel;
  public final String anotherFrameLabel;
  public final String looksLikeLabel;
  public final String showFrameLabel;

  /**
   * True selects the Russian text for every field, and false selects the English text. No other
   * language is offered.
   */
  public ScreenshotStrings(boolean russian) {
    this.screenshotDescription = russian
        ? "Скриншот из серии или фильма — найдём, откуда кадр"
        : "A screenshot from an episode or a film — we'll find where it's from";
    this.chooseFrameLabel = russian ? "Выбрать кадр" : "Choose a frame";
    this.anotherFrameLabel = russian ? "Другой кадр" : "Another frame";
    this.looksLikeLabel = russian ? "Похоже, это" : "Looks like";
    this.showFrameLabel = russian ? "Покажите кадр" : "Show a frame";
  }
}
