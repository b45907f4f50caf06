/*
 * Renders one frame of the race and steps its track state, working only through fields of the
 * MotoGP2Canvas passed to each method. updateRoad fills rowHill, roadTop, firstVisibleRow and
 * curveShape. drawRoad walks the screen rows with those values, writes rowLift and clears
 * rowMarkers, then rebuilds rowCurve and moves the rail and curve counters. drawObjects places
 * each object through depthRow, rowLift and rowCurve, sets rowMarkers for drawRoad and registers
 * obstacles. drawOverlay draws the HUD, start lights, pause menu and results list and steps
 * segment progress, while advanceRace consumes track events and spawns object patterns as the road
 * stripes wrap.
 */
package AlveRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Apart from the scratch row arrays and the fixed tables below, every value these methods read or
 * change lives on the MotoGP2Canvas passed in.
 */
public class Ext
{
	/**
	 * These are objectType values matched by the switch in drawObjects. Case 0 is the player's
	 * bike and case 1 the rider sprites, and slots holding -1 are skipped. A kind listed here with
	 * no matching case falls through the switch, so it draws nothing and registers no obstacle.
	 */
	static final int KIND_TWO = 2;
	static final int KIND_THREE = 3;
	static final int KIND_BANNER = 4;
	static final int KIND_FIVE = 5;
	static final int KIND_SIX = 6;
	static final int KIND_LIGHT_FENCE = 7;
	static final int KIND_DARK_FENCE = 8;
	static final int KIND_NINE = 9;
	static final int KIND_LEFT_MARKERS = 10;
	static final int KIND_RIGHT_MARKERS = 11;
	static final int KIND_FENCE = 12;
	static final int KIND_THIRTEEN = 13;
	static final int KIND_FOURTEEN = 14;
	static final int KIND_FIFTEEN = 15;
	static final int KIND_SIXTEEN = 16;
	static final int KIND_SEVENTEEN = 17;
	static final int KIND_EIGHTEEN = 18;
	static final int KIND_LEFT_GRANDSTAND = 19;
	static final int KIND_RIGHT_GRANDSTAND = 20;
	static final int KIND_TWENTY_ONE = 21;
	static final int KIND_WALL = 22;
	static final int KIND_BOTH_MARKERS = 23;
	static final int KIND_START_LINE = 24;
	public static final int KIND_TWENTY_FIVE = 25;
	static final int KIND_TWENTY_SIX = 26;
	static final int KIND_SIGN = 27;
	static final int KIND_TWENTY_EIGHT = 28;
	static final int KIND_GRID_LINES = 29;
	static final int KIND_RAILED_FENCE = 30;
	static final int KIND_GREY_RAILED_FENCE = 31;
	static final int KIND_BRIDGE = 32;
	static final int KIND_BUILDINGS_A = 33;
	static final int KIND_BUILDINGS_B = 34;
	static final int KIND_GRASS = 35;
	static final int KIND_WIDE_BRIDGE = 36;

	/**
	 * Scratch per-row tables for drawRoad, with 210 entries, so every depthRow value used as an
	 * index must stay below that. drawRoad stores a stripe color at the row each stripe lands on,
	 * and zeroes those entries again before it returns. Zero means the current stripe color
	 * carries on into the row.
	 */
	int columnTops[] = new int[210];
	int columnBottoms[] = new int[210];

	/**
	 * Building colors, eight per track for nine tracks (72 entries). The index is currentTrack *
	 * 8, plus 4 for KIND_BUILDINGS_B, plus a shade 0..3 for the body, the two inset layers and the
	 * floor lines. currentTrack must therefore stay within 0..8.
	 */
	int palette[] =
	{
		4194304, 8388608, 12582912, 4194304,
		4210752, 8421504, 12632256, 4210752,
		4194304, 8388608, 12582912, 4194304,
		4210752, 8421504, 12632256, 4210752,
		64, 128, 192, 64,
		4210752, 8421504, 12632256, 4210752,
		1052688, 2105376, 3158064, 2105376,
		1052688, 2105376, 3158064, 2105376,
		4194304, 8388608, 12582912, 4194304,
		4210688, 8421376, 12632064, 4210688,
		16448, 32896, 49344, 16448,
		4210752, 8421504, 12632256, 4210752,
		4194304, 8388608, 12582912, 4194304,
		4210752, 8421504, 12632256, 4210752,
		16384, 32768, 49152, 16384,
		4210688, 8421376, 12632064, 4210688,
		16384, 32768, 49152, 16384,
		4210752, 8421504, 12632256, 4210752
	};

	int segmentFrames[] =
	{
		4, 4, 3, 3, 0, 1, 1, 2, 2
	};
	/**
	 * segmentX, segmentWidths and segmentOffsets are indexed by leanFrame 0..8. The clip starts at
	 * segmentX minus bikeLean and is segmentWidths wide. The image is shifted left by
	 * segmentOffsets so that this frame's column of bikeImages[0] falls inside the clip. Frame 4
	 * clips 19 pixels starting at x 68 and draws the strip at offset 0.
	 */
	int segmentX[] =
	{
		54, 54, 60, 60, 68, 72, 72, 74, 74
	};
	int segmentWidths[] =
	{
		28, 28, 20, 20, 19, 21, 21, 28, 28
	};
	int segmentOffsets[] =
	{
		89, 89, 68, 68, 0, 19, 19, 40, 40
	};

	/**
	 * Draws every active object in racerOrder rank order, and also advances game state. Object
	 * 0's case eases the lean, runs the crash and adds speed to distance. KIND_BUILDINGS_A and
	 * KIND_BUILDINGS_B rewrite objectSide, and the marker kinds fill rowMarkers for drawRoad.
	 * Leaving an object out of this pass therefore changes the simulation, not just the picture.
	 */
	public final void drawObjects(MotoGP2Canvas game, Graphics g, int roadTopY, int hudOffset)
	{
		for (int rank = 0; rank < game.racerCount; rank++)
		{
			// racerOrder lists object slots in drawing order, and an objectType of -1 marks an
			// empty slot.
			int position = game.racerOrder[rank];

			if (game.objectType[position] == -1)
			{
				continue;
			}

			int objectDepth = game.racerDist[position];
			int row = -1;

			// Slots 1 to 7 are drawn only while racerDist is 46..299, slots 8 and up while it is
			// 40..299, and slot 0 is mapped at any depth. Slot 0's distance must therefore keep
			// 469 - depth inside depthRow. Distance 46 reads depthRow[423] and distance 299 reads
			// depthRow[170].
			if (position < 8 && position != 0)
			{
				if (objectDepth < 46 || objectDepth >= 300)
				{
					continue;
				}

				row = game.depthRow[469 - objectDepth];
			}
			else
			{
				if ((objectDepth >= 40 && objectDepth < 300) || position == 0)
				{
					row = game.depthRow[469 - objectDepth];
				}
			}

			// Row stays -1 when depthRow returns -1 or the depth is outside the window. Nothing is
			// then drawn or registered for this object this frame.
			if (row == -1)
			{
				continue;
			}

			// rowLift holds the hill lift that drawRoad recorded for this row, so objects placed
			// with it follow the road surface. The quad-based cases read rowHill directly instead.
			int yOffset = game.rowLift[row];

			switch (game.objectType[position])
			{
				case KIND_LEFT_MARKERS:
				case KIND_RIGHT_MARKERS:
				case KIND_BOTH_MARKERS:
				{
					// The marker run reaches 100 units back from the object. The far distance is
					// clamped at 10 before the lookup, so an object at distance 80 reads
					// depthRow[459].
					int farRow = game.depthRow[469 - (game.racerDist[position] - 100 < 10 ? 10 : game.racerDist[position] - 100)];

					// These kinds only set rowMarkers for the rows from row up to
					// farRow. drawRoad reads bit 1 as markers beside laneX[1] and bit 2 as
					// markers beside laneX[2], so value 3 gives both sides. drawRoad clears each
					// row it walks, so the rows must be marked again every frame.
					if (game.objectType[position] == KIND_LEFT_MARKERS)
					{
						for (int i = row; i < farRow; i++)
						{
							game.rowMarkers[i] = 1;
						}
					}
					else if (game.objectType[position] == KIND_RIGHT_MARKERS)
					{
						for (int i = row; i < farRow; i++)
						{
							game.rowMarkers[i] = 2;
						}
					}
					else
					{
						for (int i = row; i < farRow; i++)
						{
							game.rowMarkers[i] = 3;
						}
					}

					continue;
				}

				case KIND_LEFT_GRANDSTAND:
				case KIND_RIGHT_GRANDSTAND:
				{
					// roofColors is indexed by objectSide, so grandstand objects must carry a side
					// value of 0..5 rather than a lateral offset.
					int roofColors[] =
					{
						-6251392, -16192, -16727872, -8355712, -8339328, -16776961
					};

					// The left stand follows lane edge 1 and the right stand lane edge 2, the same
					// laneX columns that drawRoad uses for the left and right markers.
					int kerbLane = 1;

					if (game.objectType[position] == KIND_RIGHT_GRANDSTAND)
					{
						kerbLane = 2;
					}

					// The stand runs 50 units back from the object. With the clamp at 10, an
					// object at distance 55 still reads depthRow[459] for its far end.
					int farRow = game.depthRow[469 - (game.racerDist[position] - 50 < 10 ? 10 : game.racerDist[position] - 50)];

					game.polyX[0] = game.laneX[kerbLane][row] + game.rowCurve[row] + game.cameraX;

					// Face heights grow with the row as row * 3 + 16, so row 20 gives 76
					// pixels. nearStep and farStep split the near and far heights into about eight
					// bands, here 76 / 8 = 9 pixels.
					int nearHeight = row * 3;
					int farHeight = farRow * 3;

					// The end wall widens with the far row, so farRow 30 gives a 40-pixel end.
					int endWidth = 10 + farRow;

					int nearStep = (nearHeight + 16) / 8;
					int farStep = (farHeight + 16) / 8;

					int nearBaseY = game.horizonY + row + game.rowHill[row + game.hillRowOffset];
					int farBaseY = game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset];

					// polyX[0] and polyX[1] share the near x, and polyX[2] and polyX[3] share the
					// far x. polyY[0] and polyY[3] are the base lines and polyY[1] and polyY[2]
					// the tops, so the quad forms the stand's slanted face.
					game.polyX[1] = game.polyX[0];

					game.polyX[2] = game.laneX[kerbLane][farRow] + game.rowCurve[farRow] + game.cameraX;

					game.polyX[3] = game.polyX[2];

					game.polyY[0] = nearBaseY;

					game.polyY[1] = nearBaseY - nearHeight - 16;

					game.polyY[3] = game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset];

					game.polyY[2] = game.polyY[3] - farHeight - 16;

					game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, roofColors[game.objectSide[position]]);

					// The end wall is a light block the full face height at the far edge, with its
					// bottom quarter overdrawn dark. For the right stand it extends right of the
					// far x, and for the left stand left of it.
					g.setColor(237, 237, 218);

					if (game.objectType[position] == KIND_RIGHT_GRANDSTAND)
					{
						g.fillRect(game.polyX[2], farBaseY - farHeight - 16, endWidth, farHeight + 16);

						g.setColor(60, 60, 60);

						g.fillRect(game.polyX[2], farBaseY - (farHeight + 16 >> 2), endWidth, farHeight + 16 >> 2);

						// For the right stand, a far x left of the near x ends the case after the
						// end wall, so no seat lines are drawn. The left stand does the same when
						// its far x lies right of the near x.
						if (game.polyX[2] < game.polyX[0])
						{
							continue;
						}
					}
					else
					{
						g.fillRect(game.polyX[2] - endWidth, farBaseY - farHeight - 16, endWidth, farHeight + 16);

						g.setColor(60, 60, 60);

						g.fillRect(game.polyX[2] - endWidth, farBaseY - (farHeight + 16 >> 2), endWidth, farHeight + 16 >> 2);

						if (game.polyX[2] > game.polyX[0])
						{
							continue;
						}
					}

					// Subtracting row * 0x10100 lowers the red and green bytes by row
					// each, without borrowing while row stays under 0x80. Row 32 gives
					// 0x6060ff.
					g.setColor(0x8080ff - row * 0x10100);

					// Each pass draws one horizontal line on the far face and one line back to the
					// near edge. nearBaseY climbs by nearStep, so both edges are split into the same
					// number of steps.
					for (int sy = farBaseY; sy > (farBaseY - farHeight - 16); sy -= farStep)
					{
						if (game.objectType[position] == KIND_RIGHT_GRANDSTAND)
						{
							g.drawLine(game.polyX[2] + endWidth, sy, game.polyX[2], sy);
						}
						else
						{
							g.drawLine(game.polyX[2] - endWidth, sy, game.polyX[2], sy);
						}

						g.drawLine(game.polyX[2], sy, game.polyX[0], nearBaseY);

						nearBaseY -= nearStep;
					}

					continue;
				}

				case 0:
				{
					// bikeY rises one pixel per 128 units of speed, so speed 1280 puts it at
					// horizonY - 44.
					int bikeY = game.horizonY + 4 - (game.speed[0] >> 7) - 38;
					// The displayed lean moves one step per frame toward steer, while the
					// sprite frame follows the target directly.
					if (game.bikeLean > game.steer)
					{
						game.bikeLean--;
					}
					else if (game.bikeLean < game.steer)
					{
						game.bikeLean++;
					}
					// A quarter of row 60's hill lift is added to every sprite y below, both for
					// the crash pieces and for the upright bike.
					int hillOffset = game.rowHill[60] >> 2;
					// (steer + 16) >> 2 must fall in 0..8 to index the nine-entry segment
					// tables, so steer must stay within -16..19. A target of 0 gives
					// frame 4.
					int leanFrame = game.steer + 16 >> 2;
					// crash animation: the bike and the rider fly apart
					if (game.offRoad > 0)
					{
						// crashOffset follows offRoad only while the bike still moves, so the
						// two pieces stop spreading once speed reaches 0.
						if (game.speed[0] > 0)
						{
							game.crashOffset = game.offRoad;
						}
						// The crash draws two clipped pieces taken from 117 pixels into
						// bikeImages[0]. The xPosition sign picks the direction they fly, and the
						// second piece drifts at half rate while rising.
						if (game.xPosition[0] > 0)
						{
							g.setClip(50 - game.crashOffset, bikeY + 72 + hillOffset + game.bikeBounce - 21, 43, 21);
							g.drawImage(game.bikeImages[0], 50 - game.crashOffset - 117, bikeY + 72 + hillOffset + game.bikeBounce - 21, 0);
							g.setClip(20 - (game.crashOffset >> 1), bikeY - game.crashOffset + 62 + hillOffset + game.bikeBounce - 12, 25, 12);
							g.drawImage(game.bikeImages[0], 20 - (game.crashOffset >> 1) - 117, bikeY - game.crashOffset + 62 + hillOffset + game.bikeBounce - 12 - 28, 0);
						}
						else
						{
							g.setClip(50 + game.crashOffset, bikeY + 72 + hillOffset + game.bikeBounce - 21, 43, 21);
							g.drawImage(game.bikeImages[0], 50 + game.crashOffset - 117, bikeY + 72 + hillOffset + game.bikeBounce - 21, 0);
							g.setClip(70 + (game.crashOffset >> 1), bikeY - game.crashOffset + 62 + hillOffset + game.bikeBounce - 12, 25, 12);
							g.drawImage(game.bikeImages[0], 70 + (game.crashOffset >> 1) - 117, bikeY - game.crashOffset + 62 + hillOffset + game.bikeBounce - 12 - 28, 0);
						}
						// The clip is set back to the play view below viewTop after each clipped
						// draw, because later cases draw without setting a clip of their own.
						g.setClip(0, game.viewTop, MotoGP2Canvas.screenWidth, game.screenHeight - game.viewTop);
						if (game.speed[0] > 0)
						{
							game.speed[0] -= 10;
						}
						if (game.speed[0] < 0)
						{
							game.speed[0] = 0;
						}
						// The crash lasts until offRoad reaches 30, then the bike stops and
						// xPosition is clamped to ±200. Meanwhile speed drops by 10 per frame, never
						// below 0.
						game.offRoad++;
						if (game.offRoad == 30)
						{
							game.offRoad = 0;
							game.speed[0] = 0;
							if (game.xPosition[0] < -200)
							{
								game.xPosition[0] = -200;
							}
							if (game.xPosition[0] > 200)
							{
								game.xPosition[0] = 200;
							}
						}
						// A crash frame leaves the case before the normal sprite and before
						// distance[0] grows. The player therefore covers no distance while
						// crashing, even while speed is still above 0.
						continue;
					}
					// The clip shows one lean frame of bikeImages[0]. bikeLean shifts the clip and
					// the image by the same amount, so the bike slides sideways without changing
					// frame.
					g.setClip(segmentX[leanFrame] - game.bikeLean, bikeY + 72 + hillOffset + game.bikeBounce - 40, segmentWidths[leanFrame], 40);
					g.drawImage(game.bikeImages[0], segmentX[leanFrame] - game.bikeLean - segmentOffsets[leanFrame], bikeY + 72 + hillOffset + game.bikeBounce - 40, 0);
					g.setClip(0, game.viewTop, MotoGP2Canvas.screenWidth, game.screenHeight - game.viewTop);
					game.distance[0] = game.distance[0] + game.speed[0];
					continue;
				}

				case 1:
				{
					// riderColors is indexed by slot number, so this case can only serve slots
					// 0..7.
					int riderColors[] =
					{
						0, 65024, 16646144, 254, 16711168, 65278, 16646398, 16711422
					};
					int spriteWidth = 20;
					int spriteHeight = 43;
					int frame = 0;
					int halfWidth = spriteWidth >> 1;
					int anchorX = halfWidth;
					int halfHeight = spriteHeight >> 1;
					int shiftX = 0;
					// gap is the lane 6 to lane 7 width at this row, plus 50, divided by 16 and
					// capped at 20. A width of 110 gives 10, so each quarter's image shifts (20 -
					// 10) >> 2 = 2 pixels sideways and 10 vertically. At gap 20 all offsets are 0,
					// and a negative gap skips the rider.
					int gap = (game.laneX[7][row] - game.laneX[6][row] + 50) / 16;
					if (gap > 20)
					{
						gap = 20;
					}
					else if (gap < 0)
					{
						continue;
					}
					for (int part = 0; part < 4; part++)
					{
						game.partOffsetX[part] = 20 - gap >> 2;
						game.partOffsetY[part] = 20 - gap;
					}
					// rowBias adds (110 - row) / 5 pixels, which is 10 at row 60 and 2 at row 100.
					int rowBias = (110 - row) / 5;
					// Without a hill the row lift is ignored, and past row 30 the lift of row 30
					// is used instead.
					if (game.hillHeight == 0)
					{
						yOffset = 0;
					}
					else if (row > 30)
					{
						yOffset = game.rowLift[30];
					}
					int riderY = game.horizonY + row + yOffset - (30 - game.partOffsetY[3]) + rowBias - 10;
					int riderX = game.xPosition[position] + shiftX;
					// Riders are culled on their left edge, riderX - 10. A rider right of the
					// screen or more than 20 pixels left of it is skipped.
					if (riderX - anchorX > MotoGP2Canvas.screenWidth || riderX - anchorX < -20)
					{
						continue;
					}
					// the sprite is drawn as four quarters so the pieces can drift apart
					g.setClip(riderX, riderY, halfWidth, halfHeight);
					// Each quarter has a fixed halfWidth by halfHeight clip around (riderX,
					// riderY), and its image is shifted inside that clip by the quarter's
					// partOffset. The order is lower right, lower left, upper right, then upper
					// left.
					g.drawImage(game.riderImages[frame], riderX - anchorX - game.partOffsetX[3], riderY - halfHeight - game.partOffsetY[3], 0);
					g.setClip(riderX - halfWidth, riderY, halfWidth, halfHeight);
					g.drawImage(game.riderImages[frame], riderX - anchorX + game.partOffsetX[2], riderY - halfHeight - game.partOffsetY[2], 0);
					g.setColor(riderColors[position]);
					g.setClip(riderX, riderY - halfHeight, halfWidth, halfHeight);
					g.drawImage(game.riderImages[frame], riderX - anchorX - game.partOffsetX[1], riderY - halfHeight + game.partOffsetY[1], 0);
					// Each upper quarter gets a 7x4 patch in the slot's color and a 2x6 patch in
					// that color shifted right one bit, both placed at the same offsets as that
					// quarter's image.
					g.fillRect(riderX - anchorX - game.partOffsetX[1] + 6, riderY - halfHeight + game.partOffsetY[1] + 5, 7, 4);
					g.setColor(riderColors[position] >> 1);
					g.fillRect(riderX - anchorX - game.partOffsetX[1] + 13, riderY - halfHeight + game.partOffsetY[1] + 6, 2, 6);
					g.setClip(riderX - halfWidth, riderY - halfHeight, halfWidth, halfHeight);
					g.drawImage(game.riderImages[frame], riderX - anchorX + game.partOffsetX[0], riderY - halfHeight + game.partOffsetY[0], 0);
					g.setColor(riderColors[position]);
					g.fillRect(riderX - anchorX + game.partOffsetX[0] + 6, riderY - halfHeight + game.partOffsetY[0] + 5, 7, 4);
					g.setColor(riderColors[position] >> 1);
					g.fillRect(riderX - anchorX + game.partOffsetX[0] + 4, riderY - halfHeight + game.partOffsetY[0] + 6, 2, 6);
					g.setClip(0, game.viewTop, MotoGP2Canvas.screenWidth, game.screenHeight - game.viewTop);
					continue;
				}

				case KIND_BANNER:
				case KIND_START_LINE:
				{
					String subtitles[] =
					{
						"ACME MOBILE", "DEVSTUDIO.EXAMPLE", "PARTNER.EXAMPLE", "ACME"
					};
					// bannerStyle picks the back, face and text colors and the subtitle from the
					// slot's low two bits, and on track 0 style 1 becomes style 2. Pole spread
					// still uses the raw low bits, so slots ending in 0 or 1 get the wider 750
					// spacing.
					int bannerStyle = position & 3;
					if (bannerStyle == 1 && game.currentTrack == 0)
					{
						bannerStyle = 2;
					}
					int bannerBack[] =
					{
						16777200, 6324384, 16777200, 16777200
					};
					int bannerFace[] =
					{
						0, 10535136, 0, 255
					};
					int bannerText[] =
					{
						16316664, 6324384, 16316664, 16776960
					};
					int poleSpread = 650;
					if ((position & 3) < 2)
					{
						poleSpread = 750;
					}
					// Poles sit spread / 100 pixels per row out from x 175, plus spread >> 5. With
					// spread 650 at row 20, the left pole is at 175 - 130 - 21 = 24 and the right
					// at 175 + 130 + 20 = 325, before the camera and curve offsets are added.
					int leftPoleX = 175 + row * -poleSpread / 100 + (-poleSpread >> 5);
					int rightPoleX = 175 + row * poleSpread / 100 + (poleSpread >> 5);
					g.setColor(4210752);
					// Poles stand (row << 1) + 10 pixels tall above the base line, which is 50 at
					// row 20. Each is a dark bar 2 + (row >> 3) wide with a lighter inner strip
					// row >> 3 wide.
					g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row], game.horizonY + row + yOffset - (row << 1) - 10, 2 + (row >> 3), (row << 1) + 10);
					g.fillRect(rightPoleX + game.cameraX + game.rowCurve[row], game.horizonY + row + yOffset - (row << 1) - 10, 2 + (row >> 3), (row << 1) + 10);
					g.setColor(8421504);
					g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] + 2, game.horizonY + row + yOffset - (row << 1) - 10, row >> 3, (row << 1) + 10);
					g.fillRect(rightPoleX + game.cameraX + game.rowCurve[row] + 2, game.horizonY + row + yOffset - (row << 1) - 10, row >> 3, (row << 1) + 10);
					// KIND_START_LINE shows the current track's name, with end stripes in the
					// track's fence color, and stops there. Other kinds go on to the styled
					// banner.
					if (game.objectType[position] == KIND_START_LINE)
					{
						g.setColor(10526880);
						// The frame starts 4 + 2 * (row >> 1) pixels above the pole tops and is
						// row + 8 tall, so for even rows it ends 4 pixels below them. The face
						// inside it is inset 2 pixels on every side.
						g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] - 8, (game.horizonY + row + yOffset - (row << 1)) - 10 - (row >> 1) - (row >> 1) - 4, rightPoleX - leftPoleX + 2 + (row >> 4) + 16, row + 8);
						g.setColor(13684944);
						g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] - 6, (game.horizonY + row + yOffset - (row << 1)) - 8 - (row >> 1) - (row >> 1) - 4, rightPoleX - leftPoleX + 2 + (row >> 4) + 12, row + 4);
						g.setColor(Table.fenceColors[game.currentTrack]);
						// The two end stripes are each a seventh of the face width, one at each
						// end of the face.
						int stripeWidth = (rightPoleX - leftPoleX + 2 + (row >> 4) + 12) / 7;
						g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] - 6, (game.horizonY + row + yOffset - (row << 1)) - 8 - (row >> 1) - (row >> 1) - 4, stripeWidth, row + 4);
						g.fillRect((rightPoleX + game.cameraX + game.rowCurve[row] - 6 - stripeWidth) + 16, (game.horizonY + row + yOffset - (row << 1)) - 8 - (row >> 1) - (row >> 1) - 4, stripeWidth, row + 4);
						g.setColor(14737632);
						// A base bar (row >> 3) + 1 pixels tall spans the face width at the base
						// line.
						g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] - 6, game.horizonY + row + yOffset, rightPoleX - leftPoleX + 2 + (row >> 4) + 12, (row >> 3) + 1);
						if (game.currentTrack == 7)
						{
							// Only track 7 passes 1 as drawPixelText's last argument; every other
							// argument matches the call below.
							game.highScores.drawPixelText(game, g, game.texts[MotoGP2Canvas.txtTrackNames + game.currentTrack], row, (rightPoleX - leftPoleX + 2 + (row >> 4) + 12) >> 1, leftPoleX + game.cameraX + game.rowCurve[row] - 6, (game.horizonY + row + yOffset - (row << 1)) - 8 - (row >> 1) - (row >> 1) - 4, 0, 1);
						}
						else
						{
							game.highScores.drawPixelText(game, g, game.texts[MotoGP2Canvas.txtTrackNames + game.currentTrack], row, (rightPoleX - leftPoleX + 2 + (row >> 4) + 12) >> 1, leftPoleX + game.cameraX + game.rowCurve[row] - 6, (game.horizonY + row + yOffset - (row << 1)) - 8 - (row >> 1) - (row >> 1) - 4, 0, 0);
						}
						continue;
					}
					g.setColor(bannerBack[bannerStyle]);
					g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] - 8, (game.horizonY + row + yOffset - (row << 1)) - 10 - (row >> 1) - (row >> 1) - 4, rightPoleX - leftPoleX + 2 + (row >> 4) + 16, row + 8);
					g.setColor(bannerFace[bannerStyle]);
					g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] - 6, (game.horizonY + row + yOffset - (row << 1)) - 8 - (row >> 1) - (row >> 1) - 4, rightPoleX - leftPoleX + 2 + (row >> 4) + 12, row + 4);
					game.highScores.drawPixelText(game, g, subtitles[bannerStyle], row, (rightPoleX - leftPoleX + 2 + (row >> 4) + 12) >> 1, leftPoleX + game.cameraX + game.rowCurve[row] - 6, (game.horizonY + row + yOffset - (row << 1)) - 8 - (row >> 1) - (row >> 1) - 4, bannerText[bannerStyle], 0);
					g.setColor(0);
					g.fillRect(leftPoleX + game.cameraX + game.rowCurve[row] - 6, game.horizonY + row + yOffset, rightPoleX - leftPoleX + 2 + (row >> 4) + 12, (row >> 3) + 1);
					continue;
				}

				case KIND_WALL:
				{
					// Two colors per track: entry currentTrack * 2 fills the wall face, and the next
					// entry fills the two edge strips. Together with wallShifts, this keeps
					// currentTrack within 0..8.
					int wallColors[] =
					{
						-16744256, -1, -16744256, -1, -16744256, -6237984, -16744256, -1, -16744256,
						-1, -16744256, -1, -16744256, -522133280, -16744256, -1, -12558256, -4339758
					};
					int wallShifts[] =
					{
						1, 1, 1, 1, 3, 1, 3, 1, 2
					};
					// The wall runs 50 units back from the object, with the far distance clamped
					// at 10.
					int farRow = game.depthRow[469 - (game.racerDist[position] - 50 < 10 ? 10 : game.racerDist[position] - 50)];
					// Wall height at a row is (row << shift) + 2, so row 10 gives 22 pixels with
					// shift 1 and 82 with shift 3.
					int shift = wallShifts[game.currentTrack];
					int wallSide = game.objectSide[position];
					// Lateral placement is 175 + row * side / 100 + (side >> 4), before the curve
					// and camera offsets. Side 600 at row 20 gives 175 + 120 + 37 = 332.
					int topMidX = 175 + row * wallSide / 100 + (wallSide >> 4);
					int bottomMidX = 175 + farRow * wallSide / 100 + (wallSide >> 4);
					game.polyX[0] = topMidX + game.rowCurve[row] + game.cameraX;
					game.polyX[1] = topMidX + game.rowCurve[row] + game.cameraX;
					game.polyX[2] = bottomMidX + game.rowCurve[farRow] + game.cameraX;
					game.polyX[3] = bottomMidX + game.rowCurve[farRow] + game.cameraX;
					game.polyY[0] = game.horizonY + row + game.rowHill[row + game.hillRowOffset];
					game.polyY[3] = game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset];
					game.polyY[1] = game.polyY[0] - (row << shift) - 2;
					game.polyY[2] = game.polyY[3] - (farRow << shift) - 2;
					// The wall is drawn only if some end is at or right of 0 and some end is left
					// of the screen width. registerObstacle below runs even when it is not drawn,
					// so collisions do not depend on visibility.
					if ((game.polyX[0] >= 0 || game.polyX[2] >= 0) && (game.polyX[0] < MotoGP2Canvas.screenWidth || game.polyX[2] < MotoGP2Canvas.screenWidth))
					{
						game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, wallColors[game.currentTrack << 1]);
						g.setColor(16777200);
						// Posts are drawn every 10 units over the wall's 50-unit length. The last
						// pass leaves farRow at distance - 50, the far end again, and the
						// strips and registerObstacle below depend on that.
						for (int step = 0; step < 60; step += 10)
						{
							farRow = game.depthRow[469 - (game.racerDist[position] - step < 10 ? 10 : game.racerDist[position] - step)];
							int postX = 175 + farRow * game.objectSide[position] / 100 + (game.objectSide[position] >> 4);
							game.polyX[0] = postX + game.rowCurve[farRow] + game.cameraX;
							game.polyY[0] = game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset];
							game.polyY[1] = game.polyY[0] - (farRow << shift) - 2;
							g.drawLine(game.polyX[0], game.polyY[0], game.polyX[0], game.polyY[1]);
						}

						// The post loop only overwrote polyX[0], polyY[0] and polyY[1], so
						// resetting those three restores the wall quad. Two strips (row >> 1) + 2
						// tall are then drawn, one at the base and one moved up by the wall
						// height.
						game.polyX[0] = topMidX + game.rowCurve[row] + game.cameraX;
						game.polyY[0] = game.horizonY + row + game.rowHill[row + game.hillRowOffset];
						game.polyY[3] = game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset];
						game.polyY[1] = game.polyY[0] - (row >> 1) - 2;
						game.polyY[2] = game.polyY[3] - (farRow >> 1) - 2;
						game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, wallColors[(game.currentTrack << 1) + 1]);
						game.polyY[0] = game.polyY[0] - (row << shift) - 2;
						game.polyY[3] = game.polyY[3] - (farRow << shift) - 2;
						game.polyY[1] = game.polyY[0] - (row >> 1) - 2;
						game.polyY[2] = game.polyY[3] - (farRow >> 1) - 2;
						game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, wallColors[(game.currentTrack << 1) + 1]);
						g.setColor(12632256);
						// A grey end cap farRow pixels wide closes the far end. It sits left of
						// the far x for negative sides and right of it otherwise.
						if (game.objectSide[position] < 0)
						{
							g.fillRect(game.polyX[3] - farRow, game.polyY[2], farRow, game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset] - game.polyY[2]);
						}
						else
						{
							g.fillRect(game.polyX[3], game.polyY[2], farRow, game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset] - game.polyY[2]);
						}
					}
					game.registerObstacle(row, farRow, game.objectSide[position], game.objectSide[position], 30);
					continue;
				}

				case KIND_BRIDGE:
				case KIND_WIDE_BRIDGE:
				{
					// The structure spans 38 units, with pillars every 2 units. Only the step 38
					// pass uses the front colors, widened to the screen edges for KIND_WIDE_BRIDGE.
					int farRow = game.depthRow[469 - (game.racerDist[position] - 38 < 10 ? 10 : game.racerDist[position] - 38)];
					// The deck band spans from the far row's left x, across the near row's right x
					// plus farRow * 3, and is row + 4 tall at the base line. Pillars and beams
					// drawn in the loop cover it.
					int leftX = 175 + farRow * -600 / 100 + (-600 >> 4);
					int rightX = 175 + row * 600 / 100 + (600 >> 4);
					int pillarHeight = 0;
					g.setColor(2105376);
					g.fillRect(leftX + game.cameraX + game.rowCurve[farRow], game.horizonY + row + yOffset, (rightX - leftX) + (farRow * 3), row + 4);
					// Each pass draws a left pillar, a right pillar and a beam at one depth, 2
					// units apart, from the object's distance down to distance - 38. A pillar is
					// farRow + 4 wide and twice pillarHeight tall above the base line.
					for (int step = 0; step < 40; step += 2)
					{
						farRow = game.depthRow[469 - (game.racerDist[position] - step < 10 ? 10 : game.racerDist[position] - step)];
						pillarHeight = farRow * 2 + 4;
						int pillarWidth = farRow + 4;
						leftX = 175 + farRow * -600 / 100 + (-600 >> 4);
						rightX = 175 + farRow * 600 / 100 + (600 >> 4);
						if (step < 38)
						{
							g.setColor(8421504);
							g.fillRect(leftX + game.cameraX + game.rowCurve[farRow] - pillarWidth, (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, pillarWidth, pillarHeight + pillarHeight);
						}
						else
						{
							// The front color adds step * 0x030303 to 0x808080; at step 38 that is
							// 0xf2f2f2.
							g.setColor(8421504 + step * 197379);
							if (game.objectType[position] == KIND_WIDE_BRIDGE)
							{
								g.fillRect(0, (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, leftX + game.cameraX + game.rowCurve[farRow], pillarHeight + pillarHeight);
							}
							else
							{
								g.fillRect(leftX + game.cameraX + game.rowCurve[farRow] - pillarWidth, (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, pillarWidth, pillarHeight + pillarHeight);
							}
						}
						if (step < 38)
						{
							g.setColor(6316128);
							g.fillRect(rightX + game.cameraX + game.rowCurve[farRow], (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, pillarWidth, pillarHeight + pillarHeight);
						}
						else
						{
							g.setColor(8421504 + step * 197379);
							if (game.objectType[position] == KIND_WIDE_BRIDGE)
							{
								g.fillRect(rightX + game.cameraX + game.rowCurve[farRow], (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, MotoGP2Canvas.screenWidth, pillarHeight + pillarHeight);
							}
							else
							{
								g.fillRect(rightX + game.cameraX + game.rowCurve[farRow], (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, pillarWidth, pillarHeight + pillarHeight);
							}
						}
						if (step < 38)
						{
							g.setColor(4210752);
							g.fillRect(leftX + game.cameraX + game.rowCurve[farRow], (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, rightX - leftX, (farRow + 4));
						}
						else
						{
							g.setColor(14737632);
							if (game.objectType[position] == KIND_WIDE_BRIDGE)
							{
								g.fillRect(0, (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, MotoGP2Canvas.screenWidth, (farRow + 4));
							}
							else
							{
								g.fillRect(leftX + game.cameraX + game.rowCurve[farRow], (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, rightX - leftX, (farRow + 4));
							}
						}
					}
					// farRow, pillarHeight, leftX and rightX still hold their step 38 values
					// here, so the label sits on the front.
					game.highScores.drawPixelText(game, g, "ACME", farRow, (rightX - leftX + 2 + (farRow >> 4) + 12) >> 1, leftX + game.cameraX + game.rowCurve[farRow] - 6 - (pillarHeight >> 2), (game.horizonY + farRow + yOffset) - pillarHeight - pillarHeight, 10535136, 0);
					// The bridge registers an obstacle at lateral -600 and another at 600 over the
					// same row span.
					game.registerObstacle(row, farRow, -600, 600, 30);
					game.registerObstacle(row, farRow, 600, 600, 30);
					continue;
				}

				case KIND_LIGHT_FENCE:
				case KIND_DARK_FENCE:
				case KIND_FENCE:
				case KIND_RAILED_FENCE:
				case KIND_GREY_RAILED_FENCE:
				{
					int shade = 0;

					// The fence runs 100 units back from the object, with the far distance clamped
					// at 10.
					int farRow = game.racerDist[position] - 100;

					farRow = farRow < 10 ? 10 : farRow;

					farRow = game.depthRow[469 - farRow];

					// Rows before firstVisibleRow, the row updateRoad found highest on screen,
					// skip this fence entirely, including its registerObstacle.
					if (row < game.firstVisibleRow)
					{
						continue;
					}

					int side = game.objectSide[position];
					int nearX = 175 + (row * side / 100) + (side >> 4);
					int farX = 175 + (farRow * side / 100) + (side >> 4);
					game.polyX[0] = nearX + game.rowCurve[row] + game.cameraX;
					game.polyX[1] = nearX + game.rowCurve[row] + game.cameraX;
					game.polyX[2] = farX + game.rowCurve[farRow] + game.cameraX;
					game.polyX[3] = farX + game.rowCurve[farRow] + game.cameraX;
					game.polyY[0] = game.horizonY + row + game.rowHill[row + game.hillRowOffset];
					game.polyY[3] = game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset];
					// Fence height is (row >> 1) + 2, so 12 pixels at row 20.
					game.polyY[1] = game.polyY[0] - (row >> 1) - 2;
					game.polyY[2] = game.polyY[3] - (farRow >> 1) - 2;
					if ((game.polyX[0] >= 0 || game.polyX[2] >= 0) && (game.polyX[0] < MotoGP2Canvas.screenWidth || game.polyX[2] < MotoGP2Canvas.screenWidth))
					{
						// row * 0x10101 adds the row to every channel, and row 20 adds
						// 0x141414. The cap at 0x3f3f3f keeps the sum inside each byte for base
						// channels up to 0xc0.
						if ((shade = row * 0x10101) > 4144959)
						{
							shade = 4144959;
						}
						// KIND_GREY_RAILED_FENCE uses a fixed grey, and the other kinds use one of
						// the three per-track fence tables, each brightened by shade.
						if (game.objectType[position] == KIND_GREY_RAILED_FENCE)
						{
							game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, -8355712 + shade);
						}
						else if (game.objectType[position] == KIND_LIGHT_FENCE)
						{
							game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, Table.fenceColorsLight[game.currentTrack] + shade);
						}
						else if (game.objectType[position] == KIND_DARK_FENCE || game.objectType[position] == KIND_RAILED_FENCE)
						{
							game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, Table.fenceColorsDark[game.currentTrack] + shade);
						}
						else
						{
							game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, Table.fenceColors[game.currentTrack] + shade);
						}
						// A light line along the top edge and one up the near end outline the
						// fence.
						g.setColor(16777200);
						g.drawLine(game.polyX[0], game.polyY[1], game.polyX[2], game.polyY[2]);
						g.drawLine(game.polyX[0], game.polyY[0], game.polyX[0], game.polyY[1]);
					}
					if (game.objectType[position] == KIND_RAILED_FENCE || game.objectType[position] == KIND_GREY_RAILED_FENCE)
					{
						// Three rails are stacked, each 1.5 times higher than the one before. At
						// row 20 they sit 24, 36 and 54 pixels above the fence top, and railNear
						// ends at 81.
						int railNear = row + 4;
						int railFar = farRow + 4;
						for (int t = 0; t < 3; t++)
						{
							g.setColor(16777200 - t * 2105376);
							g.drawLine(game.polyX[0], game.polyY[1] - railNear, game.polyX[2], game.polyY[2] - railFar);
							railNear += railNear >> 1;
							railFar += railFar >> 1;
						}

						int postHeight = row + 4;
						if (game.currentTrack == 0)
						{
							// On track 0 the near post is (railNear >> 5) + 1 one-pixel lines
							// wide, which is 3 at row 20.
							for (int post = 0; post < (railNear >> 5) + 1; post++)
							{
								g.setColor(0);
								g.drawLine(game.polyX[0] + post, game.polyY[0], game.polyX[0] + post, game.polyY[1] - railNear);
							}

						}
					}
					game.registerObstacle(row, farRow, game.objectSide[position], game.objectSide[position], 30);
					continue;
				}

				case KIND_BUILDINGS_A:
				case KIND_BUILDINGS_B:
				{
					int paletteOffset = 0;
					int farRow = 0;
					if (row < game.firstVisibleRow)
					{
						continue;
					}
					// Sides of 600 or more are snapped to 650 and written back, so the object
					// keeps the new side on later frames.
					if (game.objectSide[position] >= 600)
					{
						game.objectSide[position] = 650;
					}
					if (game.objectType[position] == KIND_BUILDINGS_B)
					{
						paletteOffset = 4;
					}
					// Three buildings sit at distance offsets 0, 15 and 30. Each is skipped on its
					// own if it lies fully past the right edge or starts left of 0. farRow
					// ends on the offset 30 row, which the obstacle uses.
					for (int step = 0; step < 45; step += 15)
					{
						farRow = game.depthRow[469 - (game.racerDist[position] - step < 10 ? 10 : game.racerDist[position] - step)];
						int houseX = 175 + (farRow * game.objectSide[position] / 100) + (game.objectSide[position] >> 4);
						// Each building is 2 + (farRow >> 2) high units tall, drawn three units
						// high, and 2 + (farRow >> 1) wide. At farRow 40 that is 36 pixels tall
						// and 22 wide.
						int houseHeight = 2 + (farRow >> 2);
						int houseWidth = 2 + (farRow >> 1);
						// A building is skipped if its left edge is past the right of the screen,
						// or if its left edge minus an eighth of its width is below 0.
						if ((houseX + game.cameraX + game.rowCurve[farRow]) - houseWidth > MotoGP2Canvas.screenWidth)
						{
							continue;
						}
						if ((houseX + game.cameraX + game.rowCurve[farRow]) - houseWidth - (houseWidth >> 3) < 0)
						{
							continue;
						}
						// The second four palette entries serve KIND_BUILDINGS_B. Track 2, shade
						// 1, KIND_BUILDINGS_B reads palette[4 + 1 + 16] = palette[21].
						g.setColor(palette[paletteOffset + 0 + (game.currentTrack << 3)]);
						// The body fills the full block. Two narrower layers are inset by width /
						// 8 and width / 4 and start 1 and 2 pixels lower, and two floor lines
						// cross at one and two thirds of the height.
						g.fillRect((houseX + game.cameraX + game.rowCurve[farRow]) - houseWidth, (game.horizonY + farRow + yOffset) - houseHeight - houseHeight - houseHeight, houseWidth, houseHeight + houseHeight + houseHeight);
						g.setColor(palette[paletteOffset + 1 + (game.currentTrack << 3)]);
						g.fillRect((houseX + game.cameraX + game.rowCurve[farRow]) - houseWidth + (houseWidth >> 3), ((game.horizonY + farRow + yOffset) - houseHeight - houseHeight - houseHeight) + 1, houseWidth - (houseWidth >> 2), houseHeight + houseHeight + houseHeight);
						g.setColor(palette[paletteOffset + 2 + (game.currentTrack << 3)]);
						g.fillRect((houseX + game.cameraX + game.rowCurve[farRow]) - houseWidth + (houseWidth >> 2), ((game.horizonY + farRow + yOffset) - houseHeight - houseHeight - houseHeight) + 2, houseWidth - (houseWidth >> 1), houseHeight + houseHeight + houseHeight);
						g.setColor(palette[paletteOffset + 3 + (game.currentTrack << 3)]);
						g.drawLine((houseX + game.cameraX + game.rowCurve[farRow]) - houseWidth, (game.horizonY + farRow + yOffset) - houseHeight - houseHeight, houseX + game.cameraX + game.rowCurve[farRow], (game.horizonY + farRow + yOffset) - houseHeight - houseHeight);
						g.drawLine((houseX + game.cameraX + game.rowCurve[farRow]) - houseWidth, game.horizonY + farRow + yOffset - houseHeight, houseX + game.cameraX + game.rowCurve[farRow], game.horizonY + farRow + yOffset - houseHeight);
					}

					// The obstacle reach is the absolute side minus 50, so side -650 gives 600.
					int reach = game.objectSide[position];
					if (reach < 0)
					{
						reach = -reach;
					}
					reach -= 50;
					game.registerObstacle(row, farRow, game.objectSide[position], reach, 30);
					continue;
				}

				case KIND_GRASS:
				{
					int farRow = game.depthRow[469 - (game.racerDist[position] - 100 < 10 ? 10 : game.racerDist[position] - 100)];

					int innerSide = game.objectSide[position];
					int innerNearX = 175 + row * innerSide / 100 + (innerSide >> 4);
					int innerFarX = 175 + farRow * innerSide / 100 + (innerSide >> 4);
					// The outer edge lies 450 side units further out than the inner edge, on the
					// same side of the road.
					int outerSide;
					if (innerSide < 0)
					{
						outerSide = innerSide - 450;
					}
					else
					{
						outerSide = innerSide + 450;
					}
					int outerNearX = 175 + row * outerSide / 100 + (outerSide >> 4);
					int outerFarX = 175 + farRow * outerSide / 100 + (outerSide >> 4);
					game.polyX[0] = innerNearX + game.rowCurve[row] + game.cameraX;
					game.polyX[1] = outerNearX + game.rowCurve[row] + game.cameraX;
					game.polyX[2] = outerFarX + game.rowCurve[farRow] + game.cameraX;
					game.polyX[3] = innerFarX + game.rowCurve[farRow] + game.cameraX;
					game.polyY[0] = game.horizonY + row + game.rowHill[row + game.hillRowOffset];
					game.polyY[3] = game.horizonY + farRow + game.rowHill[farRow + game.hillRowOffset];
					// Grass height is ((row + 2) << 1) + 2, so 46 pixels at row 20.
					game.polyY[1] = game.polyY[0] - (row + 2 << 1) - 2;
					game.polyY[2] = game.polyY[3] - (farRow + 2 << 1) - 2;
					// The strip is skipped when both inner corners are off the same side of the
					// screen.
					if (game.polyX[0] < 0 && game.polyX[3] < 0)
					{
						continue;
					}
					if (game.polyX[0] >= MotoGP2Canvas.screenWidth && game.polyX[3] >= MotoGP2Canvas.screenWidth)
					{
						continue;
					}
					// Adds farRow to the green byte of 0xff406000. It stays at or below 0xff
					// while farRow is under 160.
					game.directGraphics.fillPolygon(game.polyX, 0, game.polyY, 0, 4, -12558336 + farRow * 256);
					continue;
				}

				case KIND_SIGN:
				{
					// The sign uses side >> 5 in its x where other kinds use side >> 4.
					int signX = 175 + row * game.objectSide[position] / 100 + (game.objectSide[position] >> 5) + game.rowCurve[row] + game.cameraX;

					g.setColor(16777200);

					// The post is row / 4 wide and 2 * row + 4 tall. A diagonal strut runs row
					// pixels left, then a light board 2 * row wide and row / 8 tall sits at the
					// top, with a colored block row wide and row / 4 tall further left.
					g.fillRect(signX, game.horizonY + row + yOffset - row - row - 4, row >> 2, row + row + 4);

					g.drawLine(signX, game.horizonY + row + yOffset - row, signX - row, game.horizonY + row + yOffset - row - row);

					g.setColor(14737632);

					g.fillRect(signX - row - row, game.horizonY + row + yOffset - row - row - 4, row + row, row >> 3);

					g.setColor(12583104);

					g.fillRect(signX - row - row - row, game.horizonY + row + yOffset - row - row - 4, row, row >> 2);

					continue;
				}

				case KIND_GRID_LINES:
				{
					g.setColor(14737632);
					// Grid lines are one-pixel dashes farRow / 2 wide at sides -200, 0 and 200.
					// Each side gets four dashes, one distance unit apart.
					for (int side = -200; side < 400; side += 200)
					{
						for (int step = 0; step < 4; step++)
						{
							int farRow = game.depthRow[469 - (game.racerDist[position] - step < 10 ? 10 : game.racerDist[position] - step)];
							g.fillRect(175 + (farRow * side / 100) + (side >> 5) + game.cameraX + game.rowCurve[farRow], game.horizonY + farRow + yOffset, (farRow >> 1), 1);
						}
					}
					continue;
				}
			}
		}
	}

	/**
	 * Draws the overlay and runs the menu and race-clock logic for one frame. When effectTimer is
	 * set and the bike has stopped, it shows the results list and handles the continue key.
	 * Otherwise pause toggling and the pause menu, then the panel slide-out, each return early.
	 * Only when none of these apply does it update the position, HUD and start lights and step
	 * every rider's segment progress. Progress and lap spawning therefore stop while results,
	 * pause or the slide-out are shown.
	 */
	public final void drawOverlay(MotoGP2Canvas game, Graphics g)
	{
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

		// result / standings screen once the race is over and the bike has stopped
		if (game.effectTimer > 0 && game.speed[0] == 0)
		{
			// Sound 0 is stopped on every results frame, and the whole screen is unclipped for the
			// backdrop.
			game.stopSound(0);
			g.setClip(0, 0, MotoGP2Canvas.screenWidth, game.screenHeight);
			g.drawImage(game.menuBackdrop, 0, 0, 0);

			// Mode 2 shows only the backdrop, with no list and no key handling.
			if (game.gameMode == 2)
			{
				return;
			}

			if (game.showStandings > 0)
			{
				if (game.currentTrack == 8)
				{
					MotoGP2Canvas.drawTitle(g, game.texts[MotoGP2Canvas.txtFinalStandings], 10, 1, 0xffff00);
				}
				else
				{
					MotoGP2Canvas.drawTitle(g, game.texts[MotoGP2Canvas.txtStandings], 10, 1, 0xffff00);
				}
			}
			else if (game.gameMode == 1 && game.session == 1)
			{
				MotoGP2Canvas.drawTitle(g, game.texts[MotoGP2Canvas.txtTimeUp], 10, 1, 0xffff00);
			}
			else
			{
				MotoGP2Canvas.drawTitle(g, game.texts[MotoGP2Canvas.txtResults], 10, 1, 0xffff00);
			}

			MotoGP2Canvas.drawText(g, game.texts[MotoGP2Canvas.txtTrackNames + game.currentTrack], 10, 12, 0xffff00);

			Font font = g.getFont();
			g.setColor(0);

			// In a race session the soft-key label is txtNext, otherwise txtContinue. Each sits at
			// the bottom right on a black box 50 pixels wide.
			if (game.gameMode == 1 && game.session == 2)
			{
				g.fillRect((MotoGP2Canvas.screenWidth - font.stringWidth(game.texts[MotoGP2Canvas.txtNext])) - 4, game.screenHeight - 14, 50, 14);
				MotoGP2Canvas.drawText(g, game.texts[MotoGP2Canvas.txtNext], (MotoGP2Canvas.screenWidth - font.stringWidth(game.texts[MotoGP2Canvas.txtNext])) - 4, game.screenHeight - 14, 0xfffff0);
			}
			else
			{
				g.fillRect((MotoGP2Canvas.screenWidth - font.stringWidth(game.texts[MotoGP2Canvas.txtContinue])) - 4, game.screenHeight - 14, 50, 14);
				MotoGP2Canvas.drawText(g, game.texts[MotoGP2Canvas.txtContinue], (MotoGP2Canvas.screenWidth - font.stringWidth(game.texts[MotoGP2Canvas.txtContinue])) - 4, game.screenHeight - 14, 0xfffff0);
			}

			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			int nextRider = 0;
			g.setColor(6316128);
			g.fillRect(0, 26, MotoGP2Canvas.screenWidth, 84);
			game.drawSteerIndicator(g, 1, 1);

			// listScroll moves in 14-pixel steps between -42 and 0, so at most three extra rows
			// can be scrolled into view.
			if ((MotoGP2Canvas.keyMask & 8) == 8 && game.listScroll > -42)
			{
				game.listScroll -= 14;
			}
			if ((MotoGP2Canvas.keyMask & 4) == 4 && game.listScroll < 0)
			{
				game.listScroll += 14;
			}

			for (int row = 1; row < 9; row++)
			{
				// Row y is 20 + row * 14 + listScroll, and a row is drawn only while that is
				// 34..90. Scroll 0 shows rows 1 to 5 and scroll -42 shows rows 4 to 8.
				if (20 + row * 14 + game.listScroll >= 34 && 20 + row * 14 + game.listScroll <= 90)
				{
					g.setColor(8388608);
					g.fillRect(0, 20 + row * 14 + game.listScroll, 10, 12);
					MotoGP2Canvas.drawText(g, String.valueOf(row), 1, 22 + row * 14 + game.listScroll, 0xfffff0);
					g.setColor(0);
					g.fillRect(12, 20 + row * 14 + game.listScroll, 94, 12);
					if (game.showStandings > 0 || (game.gameMode == 1 && game.session == 2))
					{
						g.fillRect(107, 20 + row * 14 + game.listScroll, 20, 12);
					}
				}

				if (game.showStandings > 0)
				{
					// A scoreOrder entry of 0 is the player, shown with nameFirst in yellow.
					// selectIndex records the player's row even when that row is scrolled out of
					// view.
					if (game.scoreOrder[row - 1] == 0)
					{
						if (20 + row * 14 + game.listScroll >= 34 && 20 + row * 14 + game.listScroll <= 90)
						{
							MotoGP2Canvas.drawText(g, String.valueOf(game.nameFirst), 12, 22 + row * 14 + game.listScroll, 0xffff00);
						}
						game.selectIndex = row;
					}
					else if (20 + row * 14 + game.listScroll >= 34 && 20 + row * 14 + game.listScroll <= 90)
					{
						MotoGP2Canvas.drawText(g, HighScores.riderNames[game.scoreOrder[row - 1]], 12, 22 + row * 14 + game.listScroll, 0xfffff0);
					}
					if (20 + row * 14 + game.listScroll >= 34 && 20 + row * 14 + game.listScroll <= 90)
					{
						MotoGP2Canvas.drawText(g, String.valueOf(game.racerScores[game.scoreOrder[row - 1]]), 107, 22 + row * 14 + game.listScroll, 0xffff00);
					}
				}
				else if (row == game.playerPos)
				{
					if (20 + row * 14 + game.listScroll >= 34 && 20 + row * 14 + game.listScroll <= 90)
					{
						if (game.gameMode == 0)
						{
							MotoGP2Canvas.drawText(g, HighScores.riderNames[game.riderIndex], 12, 22 + row * 14 + game.listScroll, 0xffff00);
						}
						else
						{
							MotoGP2Canvas.drawText(g, String.valueOf(game.nameFirst), 12, 22 + row * 14 + game.listScroll, 0xffff00);
						}
						if (game.gameMode == 1 && game.session == 2)
						{
							MotoGP2Canvas.drawText(g, String.valueOf(Table.positionPoints[game.playerPos - 1]), 107, 22 + row * 14 + game.listScroll, 0xffff00);
						}
					}
				}
				else
				{
					// nextRider walks riderNames in order, skipping the player's own entry:
					// riderIndex in mode 0 and index 0 in mode 1. The counter advances whether or
					// not the row is visible.
					if ((game.riderIndex == nextRider && game.gameMode == 0) || (game.gameMode == 1 && nextRider == 0))
					{
						nextRider++;
					}
					if (20 + row * 14 + game.listScroll >= 34 && 20 + row * 14 + game.listScroll <= 90)
					{
						MotoGP2Canvas.drawText(g, HighScores.riderNames[nextRider], 12, 22 + row * 14 + game.listScroll, 0xfffff0);
						if (game.gameMode == 1 && game.session == 2)
						{
							MotoGP2Canvas.drawText(g, String.valueOf(Table.positionPoints[row - 1]), 107, 22 + row * 14 + game.listScroll, 0xffff00);
						}
					}
					nextRider++;
				}
			}

			if (game.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && game.keyHandled == 0)
			{
				if (game.gameMode == 0)
				{
					game.setState(5);
				}
				else if (game.gameMode == 1 && game.session == 2)
				{
					if (game.showStandings == 0)
					{
						// The first key press in a race session switches to standings, and
						// keyHandled stops the same press from also leaving the screen.
						game.showStandings = 1;
						game.keyHandled = 1;
					}
					else
					{
						game.pointsLeft = 0;
						// Places 1, 2 and 3 earn 3, 2 and 1 points to spend, and any other place
						// earns none. State 15 is entered only when there are points to spend,
						// otherwise state 17.
						if (game.playerPos < 4)
						{
							game.pointsLeft = 4 - game.playerPos;
						}
						game.statPoints = game.pointsLeft;
						game.statIndex = 0;
						if (game.pointsLeft > 0)
						{
							game.optionLocked = 1;
							game.setState(15);
						}
						else
						{
							game.setState(17);
						}
						game.currentTrack++;
						game.selectedTrack++;

						// weather is drawn from weatherTable at totalFrames & 3, so weatherTable
						// needs at least four entries.
						game.weather = game.weatherTable[MotoGP2Canvas.totalFrames & 3];
						game.qualified = 0;
						game.session = 0;
						// After the last track, index 8, resetLevel runs and setState(5) replaces
						// the state chosen just above.
						if (game.currentTrack > 8)
						{
							game.resetLevel();
							game.setState(5);
						}
					}
				}
				else if (game.gameMode == 1 && game.session == 1)
				{
					game.setState(17);
				}
			}

			return;
		}

		// pauseKeyLatch is separate from keyHandled and clears only when no key is down, so holding
		// the key toggles once.
		if (game.lastKey == MotoGP2Canvas.KEY_SOFT_RIGHT && game.pauseKeyLatch == 0 && game.effectTimer == 0)
		{
			// paused flips between 0 and 1, and pauseGame or resumeGame is called to match.
			game.paused = 1 - game.paused;
			game.pauseKeyLatch = 1;
			if (game.paused == 1)
			{
				game.pauseGame();
			}
			else
			{
				game.resumeGame();
			}
		}
		if (game.lastKey == 0)
		{
			game.pauseKeyLatch = 0;
		}
		if (game.paused == 1)
		{
			// The panel is drawn at x 180 - menuSlide. menuSlide grows 20 per frame, so the menu
			// appears only after nine frames, once it reaches 180.
			g.drawImage(game.menuBackdrop, 180 - game.menuSlide, 0, 0);
			g.setColor(0);
			g.fillRect(180 - game.menuSlide, game.screenHeight - 17, MotoGP2Canvas.screenWidth, 17);
			g.drawImage(game.menuBackdrop, 180 - game.menuSlide, game.screenHeight - 5, 0);
			g.setColor(10526880);
			g.drawLine(180 - game.menuSlide, game.screenHeight - 17, MotoGP2Canvas.screenWidth, game.screenHeight - 17);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			MotoGP2Canvas.drawText(g, game.texts[MotoGP2Canvas.txtPaused], 190 - game.menuSlide, 11, 0xfffff0);
			MotoGP2Canvas.drawText(g, game.texts[MotoGP2Canvas.txtPauseHint], 188 - game.menuSlide, 114, 0xfffff0);
			// slide the pause panel in before showing the menu
			if (game.menuSlide < 180)
			{
				game.menuSlide += 20;
				return;
			}

			g.setColor(0);
			g.fillRect(0, 40, MotoGP2Canvas.screenWidth, 64);
			// maxChoice is the highest menu index the up and down keys can reach: 1 for the
			// two-item menus and 2 for the race menu.
			int maxChoice = 1;
			if (game.confirmState > 0)
			{
				game.drawCenteredText(g, game.texts[MotoGP2Canvas.txtConfirm], 44, 0xfffff0);
				// confirmState 1 asks with txtConfirmQuit. Choice 0 leads to state 6 in mode 0; in
				// time-trial session 1 it ends the race with the same 5000 delay the results
				// screen waits on; otherwise it leads to state 17.
				if (game.confirmState == 1)
				{
					if ((game.lastKey == MotoGP2Canvas.KEY_SELECT || game.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && game.keyHandled == 0)
					{
						if (game.messageChoice == 0)
						{
							if (game.gameMode == 0)
							{
								game.setState(6);
							}
							else if (game.session == 1)
							{
								game.effectTimer = game.gameTime + 5000;
								game.paused = 0;
								game.endRace();
								game.confirmState = 0;
							}
							else
							{
								game.setState(17);
							}
						}
						else
						{
							game.confirmState = 0;
							game.keyHandled = 1;
						}
					}
					// The question line is drawn only while confirmState is still set, so choosing
					// 1 removes it on the same frame.
					if (game.confirmState > 0)
					{
						game.drawCenteredText(g, game.texts[MotoGP2Canvas.txtConfirmQuit], 56, 0xfffff0);
					}
				}
				else
				{
					if ((game.lastKey == MotoGP2Canvas.KEY_SELECT || game.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT) && game.keyHandled == 0)
					{
						game.keyHandled = 1;
						// In confirmState 2, choice 0 restarts the race with playerPos 8 in mode 0
						// or bestPos otherwise. It returns at once because startRace has redrawn
						// the frame state.
						if (game.messageChoice == 0)
						{
							if (game.gameMode == 0)
							{
								game.playerPos = 8;
							}
							else
							{
								game.playerPos = game.bestPos;
							}
							game.startRace(g);
							return;
						}
						game.confirmState = 0;
						game.keyHandled = 1;
					}
					game.drawCenteredText(g, game.texts[MotoGP2Canvas.txtConfirmRetire], 56, 0xfffff0);
				}
				if (game.confirmState > 0)
				{
					// drawMenu returns the possibly moved selection, which is stored back for the
					// next frame.
					game.messageChoice = game.drawMenu(g, game.messageChoice, MotoGP2Canvas.menuYesNo, 2, 2, 54, 70, 16);
				}
			}
			else if (game.gameMode == 1 && game.session == 0)
			{
				game.menuChoice = game.drawMenu(g, game.menuChoice, MotoGP2Canvas.menuPractice, 2, 2, 6, 52, 16);
			}
			else if (game.gameMode == 1 && game.session == 1)
			{
				game.menuChoice = game.drawMenu(g, game.menuChoice, MotoGP2Canvas.menuTimeTrial, 2, 2, 6, 52, 16);
			}
			else if ((game.gameMode == 1 && game.session == 2) || game.gameMode == 0 || game.gameMode >= 2)
			{
				game.menuChoice = game.drawMenu(g, game.menuChoice, MotoGP2Canvas.menuRace, 3, 3, 6, 44, 16);
				maxChoice = 2;
			}
			if (game.keyHandled == 0)
			{
				if ((MotoGP2Canvas.keyMask & 4) == 4)
				{
					if (game.menuChoice < maxChoice)
					{
						game.menuChoice++;
					}
					game.keyHandled = 1;
				}
				if ((MotoGP2Canvas.keyMask & 8) == 8)
				{
					if (game.menuChoice > 0)
					{
						game.menuChoice--;
					}
					game.keyHandled = 1;
				}
				if (game.lastKey == MotoGP2Canvas.KEY_SELECT || game.lastKey == MotoGP2Canvas.KEY_SOFT_LEFT)
				{
					// Choice 0 always resumes. In practice and time trial, choice 1 opens the quit
					// question. In race menus, choice 2 opens the quit question and choice 1 opens
					// confirmState 2.
					if (game.menuChoice == 0)
					{
						game.resumeGame();
					}
					if (game.menuChoice == 1 && game.gameMode == 1 && game.session < 2)
					{
						game.confirmState = 1;
					}
					if (game.menuChoice == 2 && ((game.gameMode == 1 && game.session == 2) || game.gameMode == 0 || game.gameMode >= 2))
					{
						game.confirmState = 1;
					}
					if (game.menuChoice == 1 && ((game.gameMode == 1 && game.session == 2) || game.gameMode == 0 || game.gameMode >= 2))
					{
						game.confirmState = 2;
					}
					game.keyHandled = 1;
				}
			}

			// keyHandled is cleared only once no key is down, so one press acts once.
			if (game.lastKey == 0)
			{
				game.keyHandled = 0;
			}
			return;
		}

		if (game.menuSlide > 0)
		{
			g.drawImage(game.menuBackdrop, 180 - game.menuSlide, 0, 0);
			// After unpausing, the panel slides back 60 per frame, so from 180 it is gone after
			// three frames. The HUD and segment progress wait until then.
			game.menuSlide -= 60;
			return;
		}

		// Normally a rival must be at least 1000 units of racerPos ahead to count as ahead. Before
		// the player reaches 1000 without having qualified, the margin is 0. With the -1000
		// margin, a player at 1500 stays ahead of a rival at 2400, since 2400 - 1000 < 1500.
		int rivalMargin = -1000;
		if (game.racerPos[0] < 1000 && game.qualified == 0)
		{
			rivalMargin = 0;
		}
		if (game.countdown == 0)
		{
			game.lastPos = game.playerPos;
			if (game.effectTimer == 0)
			{
				int place = 1;
				// place starts at 1 and gains one for each rival whose racerPos plus the margin is
				// at or above the player's, so ties count against the player.
				for (int rival = 1; rival < 8; rival++)
				{
					if (game.racerPos[rival] + rivalMargin < game.racerPos[0])
					{
						continue;
					}
					place++;
				}

				// While positionDelay is above 0, the shown place is held and the delay counts
				// down instead.
				if (game.positionDelay == 0)
				{
					game.playerPos = place;
				}
				else
				{
					game.positionDelay--;
				}
			}
			g.drawImage(game.dialImage, 102, 102, 0);

			// Speed is shown halved with padMode 1, so all three digits are drawn and speed 90
			// reads 045.
			drawDigits(game, g, 107, 115, game.speed[0] >> 1, 1);
			// needleAngle runs from 150 up through 359, then wraps to 0 and stops at 30. Speed 420
			// gives 0, and speed 480 or more gives 30.
			int needleAngle = 150 + (game.speed[0] >> 1);
			if (needleAngle >= 360)
			{
				needleAngle -= 360;
				if (needleAngle > 30)
				{
					needleAngle = 30;
				}
			}
			g.setColor(16728128);
			g.drawLine(112, 112, 112 + (game.cosTable[needleAngle] >> 5), 112 + (game.sinTable[needleAngle] >> 5));
			// Practice session 0 shows no timer box. Time trial session 1 and mode 2 show the
			// black time box, with a countdown only outside mode 2. Mode 3 shows nothing here, and
			// all other cases call drawHud.
			if (game.gameMode != 1 || game.session != 0)
			{
				if ((game.gameMode == 1 && game.session == 1) || game.gameMode == 2)
				{
					g.setColor(0);
					g.fillRect(2, 2, 39, 9);
					if (game.gameMode != 2)
					{
						// In the time trial, checkpointTime is the deadline. Once gameTime
						// passes it, the race ends with a 5000 finish delay and the remaining time
						// shows as zero.
						if (game.gameTime > game.checkpointTime)
						{
							game.checkpointTime = game.gameTime;
							if (game.effectTimer == 0)
							{
								game.effectTimer = game.gameTime + 5000;
								game.endRace();
							}
						}
						game.drawTime(g, game.checkpointTime - game.gameTime, 1, 3, 4);
					}
				}
				else if (game.gameMode != 3)
				{
					game.drawHud(g, 0);
				}
			}

			if (game.gameMode != 2)
			{
				g.setClip(80, 0, 48, 16);
				// The best-lap box is clipped to the top middle, x 80 to 128, and appears while
				// finishDeadline is set or during time trial session 1.
				if (game.finishDeadline > 0 || (game.gameMode == 1 && game.session == 1))
				{
					// blink while the bonus is still shown
					if (game.finishDeadline <= game.gameTime || (game.gameTime & 0x1ff) >= 256)
					{
						// The bonus shows in the second half of every 512-unit period of
						// gameTime.
						g.setColor(0);
						g.fillRect(85, 2, 39, 9);

						game.drawTime(g, game.bestLapTime, 1, 86, 4);
					}
					// Once gameTime passes finishDeadline, the deadline is cleared, and outside
					// time trial the box stops showing.
					if (game.finishDeadline < game.gameTime)
					{
						game.finishDeadline = 0L;
					}
				}
				g.setClip(0, game.viewTop, MotoGP2Canvas.screenWidth, game.screenHeight - game.viewTop);
				if (game.effectTimer == 0)
				{
					g.setColor(0);
					g.fillRect(3, 119, 37, 8);
					// The lap timer reads gameTime - lapStartTime, and shows 0 while the countdown
					// is still running.
					if (game.countdown == 0)
					{
						MotoGP2Canvas.drawText(g, game.drawTime(g, game.gameTime - game.lapStartTime, 1, 4, 120), 86, 4, 0xffff00);
					}
					else
					{
						MotoGP2Canvas.drawText(g, game.drawTime(g, 0L, 1, 4, 120), 86, 4, 0xffff00);
					}
				}

				g.setClip(0, game.viewTop, MotoGP2Canvas.screenWidth, game.screenHeight - game.viewTop);
			}
		}
		else
		{
			// start lights
			g.setColor(16777200);
			g.fillRect(40, 20, 44, 50);

			g.setColor(6316128);
			g.fillRect(42, 22, 40, 48);

			g.setColor(0);
			g.fillRect(50, 22, 26, 46);

			// The top light is bright while countdown is above 4 and dims after. The middle light
			// always draws in its dim colors, and the bottom light turns bright green once
			// countdown reaches 4 or less.
			if (game.countdown > 4)
			{
				g.setColor(0xc00000);
				g.fillArc(58, 26, 10, 10, 0, 360);
				g.setColor(16711680);
				g.fillArc(61, 28, 4, 4, 0, 360);
			}
			else
			{

				g.setColor(6291456);
				g.fillArc(58, 26, 10, 10, 0, 360);
				g.setColor(10420224);
				g.fillArc(61, 28, 4, 4, 0, 360);
			}

			g.setColor(6299648);
			g.fillArc(58, 40, 10, 10, 0, 360);
			g.setColor(8404992);
			g.fillArc(61, 42, 4, 4, 0, 360);

			if (game.countdown <= 4)
			{
				g.setColor(49152);
				g.fillArc(58, 52, 10, 10, 0, 360);
				g.setColor(65280);
				g.fillArc(61, 54, 4, 4, 0, 360);
			}
			else
			{
				g.setColor(16384);
				g.fillArc(58, 52, 10, 10, 0, 360);
				g.setColor(32768);
				g.fillArc(61, 54, 4, 4, 0, 360);
			}

			// countdown drops by one per frame while the lights show. On reaching 0 it stamps
			// lapStartTime, which the lap timer subtracts, and plays sound 0.
			game.countdown--;

			if (game.countdown == 0)
			{
				game.lapStartTime = game.gameTime;
				game.startFlag = 0;
				game.playSound(0, 0);
			}
		}

		// Every 1500 units of progress moves a rider one segment, and stageLens[currentTrack]
		// segments make a lap. Only the player's lap resets the event and pattern indices and
		// spawns pattern 0.
		for (int rider = 7; rider >= 0; rider--)
		{
			// At speed 300 a rider advances one segment every five frames, and the remainder
			// carries over.
			game.segmentProgress[rider] = game.segmentProgress[rider] + game.speed[rider];

			if (game.segmentProgress[rider] >= 1500)
			{
				game.segmentProgress[rider] = game.segmentProgress[rider] - 1500;
				game.segmentIndex[rider] = game.segmentIndex[rider] + 1;

				// stageLens is indexed by currentTrack, and a rider wraps to segment 0 when its
				// segment count reaches that length.
				if (game.segmentIndex[rider] == game.stageLens[game.currentTrack])
				{
					game.segmentIndex[rider] = 0;
					if (rider == 0)
					{
						game.curveEventIndex = 0;
						game.patternIndex = 0;
						game.signEventIndex = 0;

						for (int k = 0; k < Table.trackObjects[game.trackPatterns[game.patternIndex]].length; k += 3)
						{
							// Because + binds tighter than <<, spawnObject gets (spawnBase +
							// offset) * 16; spawnBase 500 with offset 20 gives 8320.
							// Table.trackObjects rows are read in threes: the first and third
							// values pass to spawnObject unchanged, and the second is the distance
							// offset.
							game.spawnObject(Table.trackObjects[game.trackPatterns[game.patternIndex]][k], game.spawnBase + Table.trackObjects[game.trackPatterns[game.patternIndex]][k + 1] << 4, Table.trackObjects[game.trackPatterns[game.patternIndex]][k + 2]);
						}

					}
				}
			}
		}

		if (game.curveSign != 0)
		{
			g.setColor(0);
			g.fillRect(60, 47, 12, 16);
			g.setColor(16777200);
			g.fillRect(61, 48, 10, 14);

			// Six 8-pixel frames come from hudImages[0], three per direction by strength: -100 or
			// beyond, -60 or beyond, then milder values, mirrored for positive values.
			int signFrame = 0;
			if (game.curveSign <= -100)
			{
				signFrame = 0;
			}
			else if (game.curveSign <= -60)
			{
				signFrame = 1;
			}
			else if (game.curveSign < 0)
			{
				signFrame = 2;
			}
			else if (game.curveSign >= 100)
			{
				signFrame = 5;
			}
			else if (game.curveSign >= 60)
			{
				signFrame = 4;
			}
			else if (game.curveSign > 0)
			{
				signFrame = 3;
			}

			g.setClip(62, 50, 8, 11);
			g.drawImage(game.hudImages[0], 62 - signFrame * 8, 50, 0);
			g.setClip(0, game.viewTop, MotoGP2Canvas.screenWidth, game.screenHeight - game.viewTop);
		}
	}

	/**
	 * Draws value as three 3x5 glyphs 4 pixels apart, cut from fontImage at 3 pixels per digit,
	 * for values 0 to 999. padMode 0 drops leading zeros and shifts the rest left, so 42 draws two
	 * digits starting at x, and 0 still draws one digit.
	 */
	public final void drawDigits(MotoGP2Canvas game, Graphics g, int x, int y, int value, int padMode)
	{
		int skip = 0;
		int[] digits = new int[3];

		// 257 splits into 2, 5 and 7.
		digits[0] = value / 100;
		int rest = value - (digits[0] * 100);
		digits[1] = rest / 10;
		digits[2] = rest - (digits[1] * 10);

		// without padding, leading zeros are skipped
		if (padMode == 0)
		{
			if (digits[0] == 0)
			{
				skip = 1;
			}
			if (digits[0] == 0 && digits[1] == 0)
			{
				skip = 2;
			}
		}

		for (int d = skip; d < 3; d++)
		{
			// Each glyph gets its own 3x5 clip, and the font strip is shifted left three pixels
			// per digit value, so only that digit shows.
			g.setClip(x + (d * 4) - (skip * 4), y, 3, 5);
			g.drawImage(game.fontImage, (x + (d * 4) - (skip * 4)) - (digits[d] * 3), y, 0);
		}

		// The clip is restored to the full screen, not to the play view below viewTop.
		g.setClip(0, 0, MotoGP2Canvas.screenWidth, game.screenHeight);
	}

	/**
	 * Draws road edges, markers and rails row by row. It then recomputes rowCurve from the
	 * player's xPosition and advances the rail and curve state.
	 */
	public final void drawRoad(MotoGP2Canvas game, Graphics g)
	{
		int rowOffset = 0;
		int stripeColor = game.stripeColors[0];
		game.rowY = game.rowHill[0 + rowOffset];
		int skipDraw = 0;
		for (int stripe = 0; stripe < 16; stripe++)
		{
			// Stripe positions are in 1/16 units. Each stripe's row gets stripeColors[0] or [1] by
			// its index parity, and the row walk below switches color at those rows.
			columnTops[game.depthRow[game.stripePositions[stripe] >> 4]] = game.stripeColors[stripe & 0x1];

			columnBottoms[game.depthRow[game.stripePositions[stripe] >> 4]] = game.edgeColors[stripe & 0x1];
		}

		g.setColor(4210752);

		// Everything from one line below roadTop down is filled road grey first. The row walk then
		// draws only edges, markers and rails over it.
		g.fillRect(0, game.roadTop + 1, MotoGP2Canvas.screenWidth, game.screenHeight - game.roadTop);

		// At most 60 rows are walked, and the walk stops once a row's line would fall below the
		// screen.
		for (int row = 0; row < 60 && game.horizonY + row + game.rowY < game.screenHeight; row++)
		{
			if (columnTops[row] != 0)
			{
				stripeColor = columnTops[row];
			}

			game.rowLift[row] = game.rowY;

			int rowDone = 0;
			int leftSlope = 0;
			int leftShift = 0;
			int rightSlope = 0;
			int rightShift = 0;
			// When this row's hill differs from the line reached so far, the edge x steps are
			// spread over the lines in between in 8.8 fixed point. An edge that moves 6 pixels
			// over 3 lines gives (6 << 8) / 3 = 512, which is 2 pixels per line.
			if (game.rowY - game.rowHill[row + rowOffset] != 0)
			{
				leftSlope = (game.laneX[0][row] + game.rowCurve[row] - (game.laneX[0][row + 1] + game.rowCurve[row + 1]) << 8) / (game.rowY - game.rowHill[row + game.hillRowOffset]);

				rightSlope = (game.laneX[3][row] + game.rowCurve[row] - (game.laneX[3][row + 1] + game.rowCurve[row + 1]) << 8) / (game.rowY - game.rowHill[row + game.hillRowOffset]);
			}
			int edgeFrame = Table.edgeStyle[game.currentTrack];
			int markerFrame = Table.markerStyle[game.currentTrack];

			// Row 0 and rows before firstVisibleRow are neither drawn nor cleared of markers, but
			// rowY still follows their hill below.
			if (row > 0 && row >= game.firstVisibleRow)
			{
				// one pass per screen line until the hill height of this row is reached
				while (rowDone == 0)
				{
					if (skipDraw == 0)
					{
						int leftEdgeX = game.laneX[0][row] + game.rowCurve[row] + game.cameraX + (leftShift >> 8);

						int rightEdgeX = game.laneX[3][row] + game.rowCurve[row] + game.cameraX + (rightShift >> 8);

						// The left edge x is capped at 136 and the right edge kept at -8 or more
						// before the images are placed.
						if (leftEdgeX > 136)
						{
							leftEdgeX = 136;
						}
						if (rightEdgeX < -8)
						{
							rightEdgeX = -8;
						}

						// stripeColor 255 selects one set of edge, marker and rail images and any
						// other color selects the second set, so the image set alternates with the
						// stripes.
						if (stripeColor == 255)
						{
							if (rightEdgeX < MotoGP2Canvas.screenWidth)
							{
								if ((game.rowMarkers[row] & 0x2) == 2)
								{
									int postX = game.laneX[2][row] + game.rowCurve[row] + game.cameraX + (leftShift >> 8);
									g.drawImage(game.sideImages[0 + markerFrame], postX, 91 - ((104 - game.horizonY) + row + game.rowY), 0);
								}

								// A rail image replaces the edge image on rows strictly between
								// depthRow[start] and depthRow[end], and only while start is above
								// 0. The code below and advanceRace move these bounds.
								if (game.rightRailStart > 0 && row < game.depthRow[game.rightRailStart] && row > game.depthRow[game.rightRailEnd])
								{
									g.drawImage(game.sideImages[1], rightEdgeX, game.horizonY + row + game.rowY, 0);
								}
								else
								{
									g.drawImage(game.edgeImages[0 + edgeFrame], rightEdgeX, game.horizonY + row + game.rowY, 0);
								}
							}

							if (leftEdgeX >= 0)
							{
								if ((game.rowMarkers[row] & 0x1) == 1)
								{
									int postX = game.laneX[1][row] + game.rowCurve[row] + game.cameraX + (leftShift >> 8);
									g.drawImage(game.sideImages[0 + markerFrame], postX - MotoGP2Canvas.screenWidth - 8, 90 - ((104 - game.horizonY) + row + game.rowY), 0);
								}

								if (game.leftRailStart > 0 && row < game.depthRow[game.leftRailStart] && row > game.depthRow[game.leftRailEnd])
								{
									g.drawImage(game.sideImages[0], leftEdgeX - MotoGP2Canvas.screenWidth - 8, game.horizonY + row + game.rowY, 0);
								}
								else
								{
									g.drawImage(game.edgeImages[2], leftEdgeX - MotoGP2Canvas.screenWidth - 8, game.horizonY + row + game.rowY, 0);
								}
							}
						}
						else
						{
							if (leftEdgeX >= 0)
							{
								if ((game.rowMarkers[row] & 0x1) == 1)
								{
									int postX = game.laneX[1][row] + game.rowCurve[row] + game.cameraX + (leftShift >> 8);
									g.drawImage(game.sideImages[1 + markerFrame], postX - MotoGP2Canvas.screenWidth - 8, 91 - ((104 - game.horizonY) + row + game.rowY), 0);
								}

								if (game.leftRailStart > 0 && row < game.depthRow[game.leftRailStart] && row > game.depthRow[game.leftRailEnd])
								{
									g.drawImage(game.sideImages[2], leftEdgeX - MotoGP2Canvas.screenWidth - 8, game.horizonY + row + game.rowY, 0);
								}
								else
								{
									g.drawImage(game.edgeImages[3], leftEdgeX - MotoGP2Canvas.screenWidth - 8, game.horizonY + row + game.rowY, 0);
								}
							}

							if (rightEdgeX < MotoGP2Canvas.screenWidth)
							{
								if ((game.rowMarkers[row] & 0x2) == 2)
								{
									int postX = game.laneX[2][row] + game.rowCurve[row] + game.cameraX + (leftShift >> 8);
									g.drawImage(game.sideImages[1 + markerFrame], postX, 91 - ((104 - game.horizonY) + row + game.rowY), 0);
								}

								if (game.rightRailStart > 0 && row < game.depthRow[game.rightRailStart] && row > game.depthRow[game.rightRailEnd])
								{
									g.drawImage(game.sideImages[3], rightEdgeX, game.horizonY + row + game.rowY, 0);
								}
								else
								{
									g.drawImage(game.edgeImages[1 + edgeFrame], rightEdgeX, game.horizonY + row + game.rowY, 0);
								}
							}
						}
					}

					// The loop draws one copy per screen line while rowY steps one line toward
					// this row's hill, so a steep rise repeats the edges down the gap. Each extra
					// line also moves the edges by their slopes.
					if (game.rowY - game.rowHill[row + rowOffset] == 0)
					{
						rowDone = 1;
					}
					else
					{
						if (game.rowY < game.rowHill[row + rowOffset])
						{
							game.rowY++;
						}
						else if (game.rowY > game.rowHill[row + rowOffset])
						{
							game.rowY--;
						}
						leftShift += leftSlope;

						rightShift += rightSlope;
					}

					// Only rows walked here are cleared, so drawObjects has to mark them again
					// every frame.
					game.rowMarkers[row] = 0;
				}
			}
			game.rowY = game.rowHill[row + rowOffset];
			if (game.weather == 0)
			{
				g.setColor(0);
			}
			else
			{
				g.setColor(6316144);
			}
		}

		int curveAccum = 0;

		// The player's xPosition shears the road with depth: each row shifts by -xPosition *
		// row / 100, so xPosition 50 moves row 10 by -5. The rows drawn above used the previous
		// values.
		for (int row = 0; row < 110; row++)
		{
			game.rowCurve[row] = game.curveShape[row] + (curveAccum / 100);
			curveAccum -= game.xPosition[0];
		}

		// railStep is speed / 16, but at least 1 while the bike moves.
		int railStep = game.speed[0] >> 4;
		if (game.speed[0] > 0 && railStep == 0)
		{
			railStep = 1;
		}
		if (game.curveAmount != 0)
		{
			if (game.curveAmount > 0)
			{
				// During a curve, the rail on the curve's side grows its start by railStep until
				// 460, then jumps to 470. A positive curveAmount feeds the right rail and a
				// negative one the left.
				if (game.rightRailStart < 460)
				{
					game.rightRailStart += railStep;
				}
				else
				{
					game.rightRailStart = 470;
				}

			}
			else if (game.leftRailStart < 460)
			{
				game.leftRailStart += railStep;
			}
			else
			{
				game.leftRailStart = 470;
			}
		}
		else
		{
			// With no curve, each rail end catches up by railStep. Once an end passes 460, that
			// side is switched off by zeroing both of its bounds.
			if (game.rightRailEnd < 460)
			{
				game.rightRailEnd += railStep;
			}
			else
			{
				game.rightRailStart = 0;
				game.rightRailEnd = 0;
			}

			if (game.leftRailEnd < 460)
			{
				game.leftRailEnd += railStep;
			}
			else
			{
				game.leftRailStart = 0;
				game.leftRailEnd = 0;
			}

		}
		if (game.curveActive == 1 && game.curveRow < 90)
		{
			// While a curve is active and curveRow is below 90, curveRow follows the row at
			// curveProgress / 16, jumping to 110 once that reaches 440.
			game.curveRow = game.depthRow[game.curveProgress >> 4];
			if ((game.curveProgress >> 4) >= 440)
			{
				game.curveRow = 110;
			}
		}
		else if (game.curveActive == 0)
		{
			if (game.curveAmount > 0)
			{
				// After a curve ends, curveAmount decays toward 0 by speed / 16 per frame, so
				// speed 320 removes 20, and it never overshoots 0.
				game.curveAmount -= (game.speed[0] >> 4);
				if (game.curveAmount < 0)
				{
					game.curveAmount = 0;
				}
			}
			else if (game.curveAmount < 0)
			{
				game.curveAmount += (game.speed[0] >> 4);
				if (game.curveAmount > 0)
				{
					game.curveAmount = 0;
				}
			}
		}
		for (int stripe = 0; stripe < 16; stripe++)
		{
			// Both loops see the same stripePositions within this call, so exactly the entries set
			// at the top are cleared and the next call starts with them all zero.
			columnTops[game.depthRow[game.stripePositions[stripe] >> 4]] = 0;
			columnBottoms[game.depthRow[game.stripePositions[stripe] >> 4]] = 0;
		}

	}

	/**
	 * Builds the hill profile in rowHill, the topmost road line roadTop with firstVisibleRow, and
	 * the curve offsets in curveShape.
	 */
	public final void updateRoad(MotoGP2Canvas game)
	{
		int hill = game.hillHeight;
		int lastRow = -999;
		int rowThreeAngle = -1;

		// The hill profile is rebuilt only while hillHeight is above 0. Otherwise rowHill keeps
		// its previous contents and only roadTop and curveShape are recomputed.
		if (game.hillHeight > 0)
		{
			for (int row = 0; row < 110; row++)
			{
				game.rowHill[row] = 0;
			}

			// The hill scrolls by speed / 64 per frame, at least 1 while moving, so speed 320
			// moves it 5.
			int advance = game.speed[0] >> 6;
			if (advance == 0 && game.speed[0] > 0)
			{
				advance = 1;
			}
			game.hillRowOffset = 0;
			game.hillAngle -= advance;
			if (game.hillAngle < 0)
			{
				game.hillAngle += 360;
			}

			game.hillProgress -= advance;
			// Once hillProgress falls below -270 the hill is switched off for later frames, though
			// this frame's profile is still built.
			if (game.hillProgress < -270)
			{
				game.hillHeight = 0;
			}
			game.hillCursor = game.hillProgress;

			// Slots 230 to 469 of depthRow are walked, and angle and hillCursor rise by one per
			// slot. Slots that map to the same row as the previous slot are skipped.
			for (int angle = game.hillAngle, slot = 230; slot < 470; slot++, angle++, game.hillCursor++)
			{
				if (game.depthRow[slot] == lastRow)
				{
					continue;
				}

				int sinIndex = (angle - 90);
				if (sinIndex < 0)
				{
					sinIndex += 360;
				}
				if (sinIndex >= 360)
				{
					sinIndex -= 360;
				}
				int row = (game.depthRow[slot] + game.hillRowOffset);
				if (row >= 510)
				{
					row -= 510;
				}
				// Rows of 110 and over are ignored, but rows 108 and 109 still write two rows past
				// them, so rowHill needs at least 112 entries.
				if (row < 110)
				{
					// The hill covers only cursor values 0..330, and rows outside that stay flat.
					if (game.hillCursor > 330 || game.hillCursor < 0)
					{
						game.rowHill[row] = 0;
						game.rowHill[row + 1] = 0;
						game.rowHill[row + 2] = 0;
					}
					else
					{
						// The lift is -(sin * 100) / hill - 25600 / hill, so a larger hillHeight
						// gives a lower hill. With hill 200 and a sine entry of 0, the lift is
						// -128.
						game.rowHill[row] = -(game.sinTable[sinIndex] * 100) / hill - 25600 / hill;
						game.rowHill[row + 1] = -(game.sinTable[sinIndex] * 100) / hill - 25600 / hill;
						game.rowHill[row + 2] = -(game.sinTable[sinIndex] * 100) / hill - 25600 / hill;
						if (row == 3)
						{
							rowThreeAngle = angle;
						}
					}
				}

				lastRow = game.depthRow[slot];
			}

			// Rows 0 to 2 continue the curve from row 3's angle, 5 degrees less per row.
			if (rowThreeAngle != -1)
			{
				for (int row = 2; row >= 0; row--)
				{
					rowThreeAngle -= 5;
					int sinIndex = rowThreeAngle - 90;
					if (sinIndex < 0)
					{
						sinIndex += 360;
					}
					if (sinIndex >= 360)
					{
						sinIndex -= 360;
					}
					game.rowHill[row] = -(game.sinTable[sinIndex] * 100) / hill - 25600 / hill;
				}
			}
		}
		// Without a hill, the road starts at the horizon at row 0. With a hill, roadTop is the
		// smallest horizonY + rowHill + row over all 110 rows, and firstVisibleRow is the first
		// row reaching it.
		game.roadTop = game.horizonY;
		game.firstVisibleRow = 0;
		if (game.hillHeight > 0)
		{
			game.roadTop = 1000;
			for (int row = 0; row < 110; row++)
			{
				if (game.horizonY + game.rowHill[row] + row < game.roadTop)
				{
					game.roadTop = game.horizonY + game.rowHill[row] + row;
					game.firstVisibleRow = row;
				}
			}
		}

		for (int angle = 0; angle < 90; angle++)
		{
			// Writes a quarter arc into curveShape. The index curveRow - step runs from about 0 at
			// angle 0 to curveRow at angle 89, and each value is also written to the next index,
			// so curveShape needs room past curveRow.
			int rot = game.sinTable[angle] * game.curveAmount >> 8;
			int step = game.cosTable[angle] * game.curveRow >> 8;

			game.curveShape[game.curveRow - step] = rot - game.curveAmount;
			game.curveShape[game.curveRow - step + 1] = rot - game.curveAmount;
		}
	}

	/**
	 * Advances the track script by the player's speed. It matches trackEvents pairs against
	 * segmentIndex[0] to start signs, curves and hills, then moves the curve counter and the 16
	 * road stripes. It spawns the next object pattern each time stripe 0 wraps. segmentIndex[0]
	 * itself is stepped in drawOverlay, which also rewinds the event indices on each lap.
	 */
	public final void advanceRace(MotoGP2Canvas game)
	{
		int travelled = game.speed[0];

		// spawnBase is 300 plus racerPos / 16, so racerPos 3200 gives 500.
		game.spawnBase = 300 + (game.racerPos[0] >> 4);

		// track events are stored as (segment, value) pairs
		if (game.signEventIndex < game.trackEvents.length && game.trackEvents[game.signEventIndex] == game.segmentIndex[0] + 1)
		{
			if (game.trackEvents[game.signEventIndex + 1] < 200)
			{
				game.curveSign = -game.trackEvents[game.signEventIndex + 1];
				if (game.trackEvents[game.signEventIndex + 1] != 0)
				{
					game.lastCurveSign = -game.trackEvents[game.signEventIndex + 1];
				}
			}
			game.signEventIndex += 2;
		}

		// At the event's own segment, a value of 200 or more starts a hill with that height, a
		// smaller nonzero value starts a curve of that amount, and 0 ends the current curve. Only
		// one pair is consumed per frame.
		if (game.curveEventIndex < game.trackEvents.length && game.trackEvents[game.curveEventIndex] == game.segmentIndex[0])
		{
			if (game.trackEvents[game.curveEventIndex + 1] != 0)
			{
				if (game.trackEvents[game.curveEventIndex + 1] >= 200)
				{
					game.hillProgress = 280;
					game.hillAngle = 290;
					game.hillHeight = game.trackEvents[game.curveEventIndex + 1];
				}
				else
				{
					game.curveActive = 1;
					game.curveAmount = game.trackEvents[game.curveEventIndex + 1];
					// A new curve restarts curveRow and curveProgress at 0 and sets both rails to
					// 100..270, and drawRoad grows the rails from there.
					game.curveRow = 0;
					game.curveProgress = 0;
					game.rightRailStart = 100;
					game.rightRailEnd = 270;
					game.leftRailStart = 100;
					game.leftRailEnd = 270;
				}
			}
			else
			{
				game.curveActive = 0;
			}
			game.curveEventIndex += 2;
			if (game.curveEventIndex >= game.trackEvents.length)
			{
				// Consuming the final pair also resets both rails to 100..270.
				game.rightRailStart = 100;
				game.rightRailEnd = 270;
				game.leftRailStart = 100;
				game.leftRailEnd = 270;
			}
		}

		// curveProgress counts distance in 1/16 units, and drawRoad maps curveProgress >> 4
		// through depthRow to curveRow.
		game.curveProgress += travelled;

		// Stripe positions are in 1/16 units and wrap at curveLen. Only stripe 0's wrap steps
		// the pattern index, and pattern 0 or the end of trackPatterns spawns nothing.
		for (int stripe = 0; stripe < 16; stripe++)
		{
			game.stripePositions[stripe] += travelled;
			if (game.stripePositions[stripe] >> 4 >= game.curveLen)
			{
				// A stripe wraps back by curveLen * 16 once its position reaches curveLen units,
				// so with curveLen 300 a stripe at 4810 becomes 10.
				game.stripePositions[stripe] -= game.curveLen << 4;
				if (stripe == 0)
				{
					game.patternIndex++;
					if (game.patternIndex < game.trackPatterns.length && game.trackPatterns[game.patternIndex] != 0)
					{
						for (int k = 0; k < Table.trackObjects[game.trackPatterns[game.patternIndex]].length; k += 3)
						{
							// As on each lap, the spawn position is (spawnBase + offset) * 16,
							// because + binds tighter than <<.
							game.spawnObject(Table.trackObjects[game.trackPatterns[game.patternIndex]][k], game.spawnBase + Table.trackObjects[game.trackPatterns[game.patternIndex]][k + 1] << 4, Table.trackObjects[game.trackPatterns[game.patternIndex]][k + 2]);
						}

					}
				}
			}
		}

	}

}
