/*
 * Registers eleven mappings on the stage: ids 20, 26, 121 and 129 go to 5, ids 22, 23 and 27 go to
 * 6, and ids 125 through 128 go to 1 through 4. It then sets the scene view's trackball scale to
 * 1.0 while holding the view's lock.
 */
package unnamed;

public final class ConfigLoader
{

    public ConfigLoader()
    {
        super();

        Engine.setMapping(0x14, 5, Engine.context.stage);
        Engine.setMapping(26, 5, Engine.context.stage);
        Engine.setMapping(22, 6, Engine.context.stage);
        Engine.setMapping(23, 6, Engine.context.stage);
        Engine.setMapping(27, 6, Engine.context.stage);
        Engine.setMapping(121, 5, Engine.context.stage);
        Engine.setMapping(125, 1, Engine.context.stage);
        Engine.setMapping(126, 2, Engine.context.stage);
        Engine.setMapping(128, 4, Engine.context.stage);
        Engine.setMapping(127, 3, Engine.context.stage);
        Engine.setMapping(129, 5, Engine.context.stage);

        final SceneView view = Engine.sceneHost.view;
        synchronized(view.lock)
        {
            view.trackballScale = 1.0F;
        }
    }
}
