// Stand-in for the Nokia UI API's Sound, which no package registry serves. The phone's speaker
// is a device: this keeps the tune, the gain and whether it is playing, and makes no noise.
package com.nokia.mid.sound;

public class Sound {

  public static final int FORMAT_TONE = 1;

  private byte[] data;
  private int type;
  private int gain = 255;
  private int loops;
  private boolean playing;

  public Sound(byte[] data, int type) {
    init(data, type);
  }

  public void init(byte[] data, int type) {
    this.data = data;
    this.type = type;
    this.playing = false;
  }

  /**
   * The playing flag stays set until stop or init; nothing clears it when the tune would end.
   */
  public void play(int loops) {
    this.loops = loops;
    this.playing = true;
  }

  public void stop() {
    this.playing = false;
  }

  public void setGain(int gain) {
    this.gain = gain;
  }
}
