// Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves. Only the
// member the game calls is here; DirectUtils hands out the implementation.
package com.nokia.mid.ui;

public interface DirectGraphics {

  /**
   * Fills the polygon of nPoints vertices read from xPoints from index xOffset and yPoints from
   * index yOffset, in the colour argbColor (0xAARRGGBB).
   */
  void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
