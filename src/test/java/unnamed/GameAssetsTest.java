/*
 * Tests GameAssets by starting GameMIDlet in a headless emulator, copying everything printed to
 * the console into a buffer, and then checking image loading and release, text lookups, progress
 * counts and the sound calls. startGame runs once, waits for the music to start and records the
 * state at that moment, and every test then works on that same GameAssets instance and its static
 * sheet. Because of this, several tests release what they are about to load first. soundLines
 * reads and empties the shared buffer, so each call sees only the output printed since the call
 * before it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class GameAssetsTest {
   /**
    * Collects every byte printed to System.out; startGame fills it and soundLines reads and clears
    * it.
    */
   private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
   private static GameAssets assets;
   private static String startSound;
   private static boolean menuLoadedAtStart;

   // Starts GameMIDlet in the emulator as the program does, and waits until it plays the music
   @BeforeClass
   public static void startGame() throws Exception {
      final PrintStream console = System.out;
      // Each byte goes both to the real console and to the buffer; the true argument makes each
      // println flush at once.
      System.setOut(new PrintStream(new OutputStream() {
         public void write(int b) {
            console.write(b);
            out.write(b);
         }
      }, true));
      // With the system class loader the MIDlet runs the same GameAssets class that this test then
      // asks for, so the state checked at startup is the MIDlet's own.
      Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "unnamed.GameMIDlet"});
      // Polls every 100 ms up to 300 times, about 30 seconds; playMusic is the last step of
      // GameMIDlet.run, so once "loop 0" is printed the menu images are already loaded. On timeout
      // setup goes on and the start test fails.
      for (int i = 0; i < 300 && !out.toString().contains("loop 0"); i++) {
         Thread.sleep(100);
      }
      assets = GameAssets.getInstance();
      startSound = soundLines();
      menuLoadedAtStart = assets.getMenuImage(1) != null;
   }

   // The stand-in's lines printed since the last call
   private static String soundLines() {
      // Trimming each line also removes a trailing carriage return where println ends lines with
      // "\r\n".
      String[] lines = out.toString().split("\n");
      out.reset();
      String result = "";
      for (int i = 0; i < lines.length; i++) {
         if (lines[i].startsWith("Sound:")) {
            result += lines[i].trim() + "\n";
         }
      }
      return result;
   }

   @Test
   public void startLeavesMenuLoadedAndMusicPlaying() {
      assertTrue(menuLoadedAtStart);
      assertEquals("Sound: play 235 bytes, loop 0\n", startSound);
   }

   @Test
   public void textsAreReadInOrder() {
      assertEquals("Text 0", GameAssets.getText(0));
      assertEquals("Text 60", GameAssets.getText(60));
      String[] range = GameAssets.getTextRange(5, 2);
      assertEquals(2, range.length);
      assertEquals("Text 5", range[0]);
      assertEquals("Text 6", range[1]);
   }

   @Test
   public void logosLoadAndRelease() {
      assets.loadLogos();
      Image logo = assets.getLogo(0);
      assertNotNull(logo);
      assertNotNull(assets.getLogo(2));
      assets.loadLogos();
      assertSame(logo, assets.getLogo(0));
      assets.releaseLogos();
      assets.loadLogos();
      assertNotSame(logo, assets.getLogo(0));
   }

   @Test
   public void menuLoadsNamedImagesAndBackground() {
      assets.releaseMenu();
      assertNull(assets.getBackgroundImage(0));
      assets.loadMenuImages(false);
      // Menu slots 1 to 3 hold images, while 0, 4, 6 and -1 return null instead of throwing.
      assertNull(assets.getMenuImage(0));
      assertNotNull(assets.getMenuImage(1));
      assertNotNull(assets.getMenuImage(3));
      assertNull(assets.getMenuImage(4));
      assertNull(assets.getMenuImage(6));
      assertNull(assets.getMenuImage(-1));
      assertNotNull(assets.getBackgroundImage(0));
   }

   @Test
   public void levelLoadsItsRangesOfTheSheet() {
      assets.releaseSheet();
      assets.loadLevel(0);
      // Keeps a reference to the static array so the test can later see that loadLevel(1) reuses
      // it and that releaseSheet clears its entries in place.
      Image[] sheet = GameAssets.sheetImages;
      // The expected widths and nulls pin down which ranges of the sheet level 0 loads; index 13
      // and frame 3 of 20 and 45 are not among them.
      assertNull(assets.getSheetImage(13, 0));
      assertEquals(15, assets.getSheetImage(14, 0).getWidth());
      assertEquals(23, assets.getSheetImage(20, 2).getWidth());
      assertNull(assets.getSheetImage(20, 3));
      assertEquals(48, assets.getSheetImage(45, 2).getWidth());
      assertNull(assets.getSheetImage(45, 3));
      Image background = assets.getBackgroundImage(0);
      assertNotNull(background);

      // Another level keeps the sheet until it is released, but takes its own background
      assets.loadLevel(1);
      assertSame(sheet, GameAssets.sheetImages);
      assertNull(assets.getSheetImage(23, 0));
      assertNotSame(background, assets.getBackgroundImage(0));

      assets.releaseSheet();
      assertNull(sheet[14]);
      assertNull(assets.getBackgroundImage(0));
      assets.loadLevel(1);
      assertNotNull(assets.getSheetImage(23, 0));
   }

   // A phone's resource stream may give fewer bytes a read than asked for: the game's classes are
   // loaded anew with streams that give one byte a read
   @Test
   public void levelLoadsFromStreamsThatReadLittleAtATime() throws Exception {
      URL classes = GameAssets.class.getProtectionDomain().getCodeSource().getLocation();
      // Classes in the game's package are defined afresh by this loader, giving a GameAssets with
      // its own statics whose resources come through the overridden getResourceAsStream.
      ClassLoader loader = new URLClassLoader(new URL[]{classes}, GameAssets.class.getClassLoader()) {
         protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
            return name.startsWith("unnamed.") ? findClass(name) : super.loadClass(name, resolve);
         }

         public InputStream getResourceAsStream(String name) {
            return new FilterInputStream(super.getResourceAsStream(name)) {
               public int read(byte[] b, int off, int len) throws IOException {
                  // Each read returns at most one byte, so loading succeeds only if GameAssets
                  // keeps reading until it has every byte it needs.
                  return super.read(b, off, Math.min(len, 1));
               }
            };
         }
      };
      Class type = loader.loadClass("unnamed.GameAssets");
      // Reflection is needed because the freshly loaded class is not the GameAssets this test was
      // compiled against, so a cast would fail.
      Object shortReads = type.getMethod("getInstance").invoke(null);
      type.getMethod("loadLevel", int.class).invoke(shortReads, 0);
      Image image = (Image) type.getMethod("getSheetImage", int.class, int.class).invoke(shortReads, 45, 2);
      assertEquals(48, image.getWidth());
   }

   @Test
   public void screenImagesAndSpriteLoad() {
      assets.loadScreenImages(3);
      assertNotNull(assets.getScreenImage(0));
      assertNotNull(assets.getScreenImage(6));
      assertEquals(GameAssets.frameIndexes[3] + 1, assets.getSpriteImage().getWidth());
   }

   @Test
   public void progressReachesTotalWhileLoadingScreenIsShown() {
      assets.releaseSheet();
      assets.loadLevel(2);
      // A total of 80 for level 2 and 6 for the menu, each matched by the progress, shows that
      // every counted step was reported.
      assertEquals(80, GameAssets.getLoadTotal());
      assertEquals(80, GameAssets.getLoadProgress());
      assets.releaseMenu();
      assets.loadMenuImages(true);
      assertEquals(6, GameAssets.getLoadTotal());
      assertEquals(6, GameAssets.getLoadProgress());
   }

   @Test
   public void soundsStopTheOneBefore() {
      // Stops anything still playing and discards earlier output, so only this test's lines are
      // compared.
      assets.stopSound();
      soundLines();
      assets.playSound(0);
      assets.playSound(1);
      assets.playSound(9);
      assets.stopSound();
      assets.playMusic();
      assets.stopSound();
      // Only sounds 0 and 1 produce a play line, both with loop 1; exactly one stop falls between
      // each play and the next, and the music loops with 0.
      assertEquals("Sound: play 17 bytes, loop 1\nSound: stop\nSound: play 16 bytes, loop 1\nSound: stop\n"
            + "Sound: play 235 bytes, loop 0\nSound: stop\n", soundLines());
   }

   @Test
   public void lookupsCoverEachBranch() {
      assertEquals(5, assets.getOffset(45));
      assertEquals(-30, assets.getOffset(64));
      assertEquals(0, assets.getOffset(77));
      assertEquals(10, assets.getOffset(78));
      // Indexes 44 and 79 sit on either side of those checked above and both give -10.
      assertEquals(-10, assets.getOffset(44));
      assertEquals(-10, assets.getOffset(79));
      assertEquals(2, assets.getSlotSize(76));
      assertEquals(1, assets.getSlotSize(68));
   }
}
