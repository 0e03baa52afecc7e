package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet implements Runnable {
   protected final void startApp() {
      Display.getDisplay(this).setCurrent(new LoadingScreen());
      // Loads on a thread of its own so that the loading screen can paint meanwhile
      new Thread(this).start();
   }

   public final void run() {
      GameAssets assets = GameAssets.getInstance();
      assets.loadMenuImages(true);
      assets.playMusic();
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      GameAssets.getInstance().stopSound();
   }
}
