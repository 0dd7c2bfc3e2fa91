import javax.microedition.lcdui.Canvas;

/**
 * The Canvas that the application's screens extend.
 */
public abstract class BaseScreen extends Canvas {
}
