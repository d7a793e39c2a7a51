/*
 * Immutable holder for one string, set once by the constructor.
 */
package app.crash;

public final class NamedText {
  public final String text;

  public NamedText(String text){
    super();
    this.text=text;
  }
}
