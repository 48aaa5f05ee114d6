public abstract class Scene {
    public abstract void onEnter();
    public abstract void onExit();
    /**
     * Empty default, so scenes override it only when they need to.
     */
    public void onPause() {
    }
    /**
     * Empty default; the engine calls it every frame before render().
     */
    public void tick() {
    }
    public abstract void update();
    public abstract void render();
    public abstract void onKeyPressed(int keyCode, int gameAction);
    public abstract void onKeyReleased();
}
