package com.nokia.mid.sound;

/**
 * A stand-in for the phone's Nokia sound API. It plays nothing: it prints one line when a sound is
 * played and one when it is stopped, so a run shows which sound played.
 */
public final class Sound {
   private final byte[] data;

   public Sound(byte[] data, int type) {
      this.data = data;
   }

   public final void play(int loop) {
      System.out.println("Sound: play " + this.data.length + " bytes, loop " + loop);
   }

   public final void stop() {
      System.out.println("Sound: stop");
   }
}
