// Stand-in for the Nokia UI API's DirectUtils, which no package registry serves. MIDP Graphics
// has no polygon fill, so the polygon is filled as a fan of triangles from its first vertex, which
// covers the convex polygons the game draws. The alpha byte is dropped and the Graphics colour is
// put back afterwards.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

  public static DirectGraphics getDirectGraphics(final Graphics g) {
    return new DirectGraphics() {
      public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int color = g.getColor();
        g.setColor(argbColor & 0xffffff);
        // With fewer than three points the loop never runs and nothing is drawn; four points give
        // triangles (0,1,2) and (0,2,3).
        for (int i = 1; i < nPoints - 1; i++) {
          g.fillTriangle(xPoints[xOffset], yPoints[yOffset], xPoints[xOffset + i], yPoints[yOffset + i],
              xPoints[xOffset + i + 1], yPoints[yOffset + i + 1]);
        }
        g.setColor(color);
      }
    };
  }
}
