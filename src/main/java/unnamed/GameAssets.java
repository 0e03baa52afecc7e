/*
 * Loads and holds the game's texts, images and sounds behind one shared instance, with most state
 * in static fields. Texts are read from the "/text" resource when the instance is built. Images
 * come either from single PNG files under the image path or from a packed "res" sheet whose header
 * gives each image's byte size; loading a level decodes only that level's index ranges and reports
 * progress through loadTotal, loadProgress and LoadingScreen.updateProgress. The release methods
 * null the arrays, so the next load reads them again. playSound and stopSound stop the Sound held
 * in currentSound before replacing or clearing it.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameAssets {
   private static String[] logoImageNames = new String[]{"mlogo.png", "amedia.png", "zastavka.png"};
   /**
    * Filled once by loadScreenImages; getScreenImage indexes follow the order of screenImageNames.
    */
   public static Image[] screenImages = null;
   private static String[] screenImageNames = new String[]{
      "ekran_1.png", "ekran_2.png", "arrow1.png", "arrow2.png", "1.png", "pause.png", "ekran_3.png"
   };
   /**
    * A single sheet image, read again from the sheet file on every loadScreenImages call.
    */
   private static Image spriteImage;
   private static Image[] menuImages = null;
   /**
    * Loaded by position, so getMenuImage indexes follow this order; any name whose load throws
    * leaves its slot null.
    */
   private static String[] menuImageNames = new String[]{"", "vhod1.png", "exit.png", "select.png", "", ""};
   private static Image backgroundImage = null;
   /**
    * Indexed by level in loadLevel; loadMenuImages always uses entry 1.
    */
   private static String[] backgroundImageNames = new String[]{
      "ofis1.png", "ekran_3.png", "ofis1.png", "ofis_milko.png", "ekran_3.png", "ofis_milko.png", "ofis2.png", "ofis1.png", ""
   };
   private static String[] texts;
   /**
    * Holds one slot per image in the sheet, but only the current level's ranges are decoded; all
    * other slots stay null.
    */
   public static Image[] sheetImages = null;
   private static Image[] logoImages = null;
   /**
    * Both counters are reset at the start of each loadImages or loadImageSheet call and shared by
    * them.
    */
   private static int loadTotal;
   private static int loadProgress;
   // Per level: pairs of (first image index, image count) to load from the "res" sheet
   private static final int[][] resourceRanges = new int[][]{
      {14, 9, 45, 3},
      {22, 24},
      {14, 7, 28, 1, 48, 4},
      {7, 7, 24, 1, 52, 12},
      {22, 24},
      {7, 7, 26, 1, 64, 7},
      {14, 7, 22, 1, 52, 12},
      {7, 7, 24, 1, 78, 2},
      {0, 14, 21, 1, 24, 1, 27, 1, 39, 1, 44, 1, 46, 1, 71, 7}
   };
   private static Sound currentSound = null;
   /**
    * Created lazily by getInstance.
    */
   private static GameAssets instance = null;
   /**
    * Indexed by level in loadScreenImages to choose the sheet image used as the sprite.
    */
   public static final int[] frameIndexes = new int[]{22, 22, 28, 26, 28, 26, 22, 24, 21, 21};
   public static final int[] thresholds = new int[]{30, 70, 100};
   public static final int[] sequenceIds = new int[]{45, 0, 48, 52, 0, 64, 52, 78, 0};
   public static final int[] sequenceLengths = new int[]{1, 0, 3, 6, 0, 0, 6, 1, 0};
   public static final int[] sequenceFlags = new int[]{2, 0, 1, 0, 0, 3, 0, 1, 0};
   /**
    * Read by getOffset with index id minus 45, so id 45 gives 5 and id 50 gives 15.
    */
   public static final int[] offsets = new int[]{
      5, -5, -10, 5, 10, 15, -10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -30, -30, -30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, -10
   };
   /**
    * Handed unchanged to the Sound constructor in playMusic; its content is not interpreted here.
    */
   public byte[] musicData = new byte[]{
      2,
      74,
      58,
      64,
      4,
      1,
      89,
      22,
      -94,
      52,
      35,
      66,
      77,
      73,
      -92,
      -105,
      -127,
      56,
      32,
      -44,
      11,
      -43,
      68,
      104,
      73,
      -92,
      104,
      73,
      -87,
      52,
      -110,
      -16,
      39,
      4,
      26,
      -87,
      122,
      -92,
      -43,
      13,
      -80,
      -123,
      13,
      80,
      -37,
      76,
      36,
      -92,
      8,
      -43,
      6,
      42,
      82,
      -87,
      53,
      67,
      109,
      53,
      67,
      109,
      48,
      -110,
      -112,
      35,
      4,
      26,
      -87,
      74,
      -88,
      -75,
      12,
      33,
      37,
      -104,
      101,
      -118,
      34,
      -62,
      -111,
      41,
      67,
      12,
      33,
      66,
      -56,
      33,
      4,
      -104,
      -119,
      -74,
      40,
      -101,
      10,
      48,
      -77,
      8,
      80,
      -75,
      12,
      32,
      -123,
      8,
      81,
      37,
      -104,
      101,
      -118,
      34,
      -62,
      -111,
      41,
      66,
      -44,
      44,
      -108,
      -104,
      -119,
      -74,
      40,
      -100,
      74,
      48,
      -77,
      82,
      101,
      -86,
      35,
      66,
      -115,
      73,
      54,
      20,
      97,
      104,
      24,
      106,
      -119,
      -96,
      -125,
      18,
      77,
      -123,
      24,
      90,
      6,
      26,
      -94,
      52,
      40,
      -44,
      -111,
      -118,
      -119,
      -60,
      -116,
      82,
      110,
      6,
      -86,
      97,
      -124,
      40,
      -125,
      16,
      73,
      56,
      -108,
      -119,
      -122,
      21,
      -95,
      72,
      -109,
      105,
      22,
      -107,
      -95,
      104,
      -107,
      -127,
      102,
      21,
      -127,
      106,
      21,
      105,
      90,
      22,
      97,
      88,
      22,
      -119,
      88,
      22,
      -95,
      -58,
      21,
      -119,
      102,
      21,
      105,
      90,
      22,
      97,
      88,
      22,
      -119,
      88,
      -88,
      -85,
      18,
      85,
      -123,
      -104,
      85,
      -91,
      104,
      86,
      5,
      -94,
      86,
      -123,
      -86,
      86,
      10,
      39,
      18,
      20,
      35,
      20,
      -100,
      98,
      -120,
      -64,
      0
   };
   /**
    * Indexed by playSound; with four entries only indexes 0 to 3 play, and any other index throws
    * inside playSound's try.
    */
   public byte[][] soundEffects = new byte[][]{
      {2, 74, 58, 64, 4, 0, 15, 28, -125, 84, 73, 42, 21, -95, -86, 0, 0},
      {2, 74, 58, 64, 4, 0, 13, 24, 70, -124, -24, 90, -120, 34, -64, 0},
      {2, 74, 58, 64, 4, 0, 33, 34, -126, 44, 33, 2, 20, 49, 20, -111, -118, -120, -63, 38, 34, -94, 44, 89, 22, 0, 0},
      {2, 74, 58, 64, 4, 0, 21, 34, -94, 45, 33, 4, -111, -127, 10, 16, -94, 8, -96, 0}
   };

   /**
    * The first call builds the instance, whose constructor reads all texts.
    */
   public static final GameAssets getInstance() {
      if (instance == null) {
         instance = new GameAssets();
      }

      return instance;
   }

   /**
    * loadLevel must have filled sheetImages first; a null slot, outside the level's ranges, is
    * logged and still returned.
    */
   public final Image getSheetImage(int base, int offset) {
      if (sheetImages[base + offset] == null) {
         System.out.println("Image N" + (base + offset) + " not loaded");
      }

      return sheetImages[base + offset];
   }

   public final Image getScreenImage(int index) {
      return screenImages[index];
   }

   /**
    * Returns whichever background loadLevel or loadMenuImages set last, or null after a release.
    */
   public final Image getBackgroundImage(int index) {
      return backgroundImage;
   }

   /**
    * Ids 67, 69 and 76 take two slots; every other id takes one.
    */
   public final int getSlotSize(int id) {
      switch (id) {
         case 67:
         case 69:
         case 76:
            return 2;
         default:
            return 1;
      }
   }

   /**
    * Reads exactly 61 strings in order with readUTF; a missing resource or a stream that ends
    * early is caught, leaving the remaining entries null.
    */
   public final void loadTexts() {
      texts = new String[61];

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/text"));

         for (int i = 0; i < texts.length; i++) {
            texts[i] = stream.readUTF();
         }

         stream.close();
      } catch (Exception e) {
      }
   }

   /**
    * Copies count consecutive texts starting at start, so start 10 and count 3 gives texts 10, 11
    * and 12; ranges past the loaded texts throw.
    */
   public static final String[] getTextRange(int start, int count) {
      String[] result = new String[count];

      for (int i = start; i < start + count; i++) {
         result[i - start] = texts[i];
      }

      return result;
   }

   public static final String getText(int index) {
      return texts[index];
   }

   public static final String getImagePath() {
      return "/img128x128/";
   }

   /**
    * Ids 45 to 77 use the offsets table, 78 gives 10 and any other id gives -10.
    */
   public final int getOffset(int id) {
      if (id >= 45 && id < 78) {
         return offsets[id - 45];
      } else {
         return id == 78 ? 10 : -10;
      }
   }

   public static final int getLoadTotal() {
      return loadTotal;
   }

   public static final int getLoadProgress() {
      return loadProgress;
   }

   /**
    * The image is decoded once all length bytes are read; a read that fails or ends early throws to
    * the caller.
    */
   private Image readImage(DataInputStream stream, int length) throws IOException {
      byte[] data = new byte[length];
      stream.readFully(data);
      return Image.createImage(data, 0, length);
   }

   // The sheet starts with an image count and the byte size of each image, followed by the image data
   private Image loadImageFromSheet(String path, int index) {
      // Each call reopens the sheet and reads the header and every earlier image again.
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
      Image image = null;

      try {
         int count = stream.readInt();
         int[] sizes = new int[count];
         int i = 0;

         while (i < count) {
            sizes[i] = stream.readInt();
            i++;
         }

         i = 0;

         while (i < index) {
            // Read through, since skip may pass over fewer bytes than asked for
            stream.readFully(new byte[sizes[i]]);
            i++;
         }

         // After the skip loop i equals index, so this reads that image's size; an index beyond
         // the header's count throws, is caught, and null is returned.
         image = this.readImage(stream, sizes[i]);
         stream.close();
      } catch (Exception e) {
      }

      return image;
   }

   /**
    * Reads the sheet header, then makes one forward pass: for each pair it discards bytes up to
    * the start, decodes count images, and after the last pair counts the remaining images as
    * progress without reading them, so loadProgress reaches loadTotal. For level 1, pair 22 and 24
    * discards images 0 to 21, decodes 22 to 45, then counts the rest.
    */
   private Image[] loadImageSheet(String path, int[] ranges) {
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
      Image[] images = null;

      try {
         int count = stream.readInt();
         int[] sizes = new int[count];
         // The total covers every image in the sheet, not just the decoded ones, because skipped
         // images also advance progress.
         loadTotal = count;
         loadProgress = 0;
         int index = 0;

         while (index < count) {
            sizes[index] = stream.readInt();
            index++;
         }

         images = new Image[count];
         index = 0;
         int range = 0;

         while (true) {
            if (index < ranges[range]) {
               stream.readFully(new byte[sizes[index]]);
               loadProgress++;
               LoadingScreen.updateProgress();
               index++;
               continue;
            }

            for (; index < ranges[range] + ranges[range + 1]; index++) {
               images[index] = this.readImage(stream, sizes[index]);
               loadProgress++;
               LoadingScreen.updateProgress();
            }

            // Moves to the next start and count pair.
            range += 2;
            if (range >= ranges.length) {
               while (index < count) {
                  loadProgress++;
                  index++;
                  LoadingScreen.updateProgress();
               }

               stream.close();
               return images;
            }
         }
      } catch (Exception e) {
         // Returns whatever was decoded before the failure, or null if the header could not be
         // read.
         return images;
      }
   }

   /**
    * Each name loads on its own, so a failure leaves just that slot null; failures still count
    * toward progress, and showProgress decides whether LoadingScreen is told.
    */
   private Image[] loadImages(String[] names, boolean showProgress) {
      Image[] images = new Image[names.length];
      loadTotal = names.length;
      loadProgress = 0;

      for (int i = 0; i < names.length; i++) {
         try {
            images[i] = Image.createImage(getImagePath() + names[i]);
         } catch (Exception e) {
         }

         loadProgress++;
         if (showProgress) {
            LoadingScreen.updateProgress();
         }
      }

      return images;
   }

   /**
    * Also drops the background, so loadLevel must run again before either is used.
    */
   public final void releaseSheet() {
      if (sheetImages != null) {
         this.clearImages(sheetImages);
      }

      sheetImages = null;
      backgroundImage = null;
   }

   /**
    * The sheet is read only while sheetImages is null, so switching levels needs releaseSheet
    * first or the old level's images stay; the background is reloaded on every call and a failed
    * load keeps the previous one.
    */
   public final void loadLevel(int level) {
      if (sheetImages == null) {
         sheetImages = this.loadImageSheet(getImagePath() + "res", resourceRanges[level]);
      }

      try {
         backgroundImage = Image.createImage(getImagePath() + backgroundImageNames[level]);
      } catch (Exception e) {
      }
   }

   private GameAssets() {
      this.loadTexts();
   }

   /**
    * Menu images load once, but the background is reset to entry 1 on each call.
    */
   public final void loadMenuImages(boolean showProgress) {
      if (menuImages == null) {
         menuImages = this.loadImages(menuImageNames, showProgress);
      }

      try {
         backgroundImage = Image.createImage(getImagePath() + backgroundImageNames[1]);
      } catch (Exception e) {
      }
   }

   /**
    * The sprite is read straight from the sheet file, independent of sheetImages.
    */
   public final void loadScreenImages(int level) {
      if (screenImages == null) {
         screenImages = this.loadImages(screenImageNames, false);
      }

      spriteImage = this.loadImageFromSheet(getImagePath() + "res", frameIndexes[level]);
   }

   public final void loadLogos() {
      if (logoImages == null) {
         logoImages = this.loadImages(logoImageNames, false);
      }
   }

   public final void releaseLogos() {
      if (logoImages != null) {
         this.clearImages(logoImages);
      }

      logoImages = null;
   }

   public final Image getLogo(int index) {
      return logoImages[index];
   }

   /**
    * Nulls slots in place, so any other holder of the same array also sees them emptied.
    */
   private void clearImages(Image[] images) {
      for (int i = 0; i < images.length; i++) {
         images[i] = null;
      }
   }

   public final Image getSpriteImage() {
      return spriteImage;
   }

   /**
    * menuImages must be loaded; out-of-range indexes give null instead of throwing.
    */
   public final Image getMenuImage(int index) {
      return index >= 0 && menuImages.length > index ? menuImages[index] : null;
   }

   public final void releaseMenu() {
      if (menuImages != null) {
         this.clearImages(menuImages);
      }

      menuImages = null;
      backgroundImage = null;
   }

   /**
    * Stops the previous sound first, then plays the chosen effect once; failures are printed.
    */
   public final void playSound(int index) {
      try {
         if (currentSound != null) {
            currentSound.stop();
            currentSound = null;
         }

         currentSound = new Sound(this.soundEffects[index], 1);
         currentSound.play(1);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void stopSound() {
      try {
         if (currentSound != null) {
            currentSound.stop();
            currentSound = null;
         }
      } catch (Exception e) {
      }
   }

   /**
    * play(0) makes the Sound repeat without end until stopSound stops it.
    */
   public final void playMusic() {
      try {
         currentSound = new Sound(this.musicData, 1);
         currentSound.play(0);
      } catch (Exception e) {
      }
   }
}
