/**
 * The finale of scene 45: the same story screen as the intro.
 */
public final class ExitScreen extends IntroScreen {
}
