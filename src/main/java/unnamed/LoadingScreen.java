package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Canvas {
   private static LoadingScreen screen = null;

   public LoadingScreen() {
      screen = this;
   }

   // Draws a bar filled in proportion to GameAssets.getLoadProgress() out of getLoadTotal()
   protected final void paint(Graphics g) {
      int width = this.getWidth();
      int height = this.getHeight();
      int total = GameAssets.getLoadTotal();
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      g.setColor(0xFFFFFF);
      g.drawRect(10, height / 2 - 5, width - 21, 10);
      if (total > 0) {
         g.fillRect(10, height / 2 - 5, (width - 20) * GameAssets.getLoadProgress() / total, 11);
      }
   }

   /**
    * Repaints the loading screen while it is shown and waits for the paint. With none shown it does
    * nothing.
    */
   public static final void updateProgress() {
      if (screen != null && screen.isShown()) {
         screen.repaint();
         screen.serviceRepaints();
      }
   }
}
