/*
 * Holds only constant data; no code runs here. The per-circuit tables share one circuit index, 0
 * to 8: trackPatterns and trackEvents have one row per circuit, the fence, edge and marker arrays
 * one entry each, and skyColors packs nine values per circuit, so circuit 2 starts at index 18
 * with the top colour (30, 80, 190). Every id in trackPatterns lies in 0 to 11, a row of
 * trackObjects, and every trackObjects row's length is a multiple of three. Every trackEvents row
 * ends with (999, 0), a segment past every other in the table, and cosQuarter is sinQuarter read
 * backwards. positionTimes rises by 2000 ms a step from 38000, so a best lap of 41000 is slower
 * than two of them and starts third.
 */
package AlveRix;

/**
 * The game's static data: per circuit the object patterns, the curve and hill events and the sky
 * colours; the road's depth-to-row table; the quarter sine and cosine tables; qualifying times,
 * points, rider stats, the name-entry grid, fence colours, edge and marker styles and the tunes.
 * Circuits are indexed 0 to 8.
 */
public class Table
{
	/**
	 * Per circuit, the pattern ids into trackObjects along one lap. Entry 0 is placed at the start
	 * and again at every lap of the player; entry n comes with the nth wrap of stripe 0, every curveLen
	 * distance units. Pattern 0 spawns nothing there.
	 */
	static final int trackPatterns[][] =
	{
		// Suzuka
		{
			0, 1, 4, 2, 0, 6, 3, 0, 5, 1, 0, 8, 2, 7, 0, 9,
			11, 1, 4, 2, 0, 6, 3, 0, 5, 1, 0, 8, 2, 7, 0, 9,
			11, 1, 4, 2, 0, 6, 3, 0, 5, 1, 0
		},
		// Welkom
		{
			0, 2, 0, 5, 11, 1, 4, 0, 3, 9, 0, 6, 2, 0, 10, 1,
			8, 2, 0, 5, 11, 1, 4, 0, 3, 9, 0, 6, 2, 0, 10, 1,
			8, 2, 0, 5, 11, 1, 4, 0, 3, 9, 0, 6, 2, 0, 10, 1,
			8, 2, 0, 5, 11, 1, 4, 0, 3
		},
		// Jerez
		{
			0, 6, 1, 0, 4, 2, 9, 0, 11, 3, 0, 5, 1, 7, 0, 8,
			2, 6, 1, 0, 4, 2, 9, 0, 11, 3, 0, 5, 1, 7, 0, 8,
			2, 6, 1, 0, 4, 2, 9, 0, 11, 3, 0, 5, 1, 7, 0, 8,
			2, 6, 1, 0
		},
		// Le Mans
		{
			0, 5, 0, 1, 2, 0, 6, 4, 0, 3, 11, 9, 0, 2, 8, 0,
			10, 5, 0, 1, 2, 0, 6, 4, 0, 3, 11, 9, 0, 2, 8, 0,
			10, 5, 0, 1, 2, 0, 6, 4, 0, 3, 11, 9, 0, 2, 8, 0
		},
		// Mugello
		{
			0, 11, 2, 0, 1, 6, 0, 4, 9, 3, 0, 7, 0, 5, 1, 8,
			0, 11, 2, 0, 1, 6, 0, 4, 9, 3, 0, 7, 0, 5, 1, 8,
			0, 11, 2, 0, 1, 6, 0, 4, 9, 3, 0, 7, 0, 5, 1, 8,
			0, 11, 2, 0, 1, 6, 0, 4
		},
		// Catalunya
		{
			0, 4, 1, 0, 2, 11, 0, 6, 3, 0, 9, 5, 0, 10, 2, 0,
			8, 4, 1, 0, 2, 11, 0, 6, 3, 0, 9, 5, 0, 10, 2, 0,
			8, 4, 1, 0, 2, 11, 0, 6, 3, 0, 9, 5, 0, 10
		},
		// Assen
		{
			0, 3, 0, 9, 1, 0, 2, 6, 0, 11, 4, 0, 5, 8, 0, 7,
			1, 3, 0, 9, 1, 0, 2, 6, 0, 11, 4, 0, 5, 8, 0, 7,
			1, 3, 0, 9, 1, 0, 2, 6, 0, 11, 4, 0, 5
		},
		// Rio
		{
			0, 7, 0, 2, 5, 0, 1, 11, 4, 0, 3, 9, 0, 6, 2, 0,
			10, 7, 0, 2, 5, 0, 1, 11, 4, 0, 3, 9, 0, 6, 2, 0,
			10, 7, 0, 2, 5, 0, 1, 11, 4, 0, 3, 9, 0, 6, 2, 0,
			10, 7, 0, 2, 5, 0, 1, 11, 4, 0, 3, 9, 0, 6, 2, 0,
			10
		},
		// Donington
		{
			0, 9, 1, 0, 6, 2, 0, 4, 3, 11, 0, 5, 8, 0, 1, 10,
			0, 9, 1, 0, 6, 2, 0, 4, 3, 11, 0, 5, 8, 0, 1, 10,
			0, 9, 1, 0, 6, 2, 0, 4, 3, 11, 0, 5, 8, 0, 1, 10,
			0, 9, 1, 0, 6, 2, 0, 4, 3, 11
		}
	};

	/**
	 * Per circuit, (segment, value) pairs in segment order. A value under 200 starts a curve of
	 * that strength (the sign gives the direction), 0 ends it, and 200 or more starts a hill that
	 * value divides. The last pair's segment is never reached.
	 */
	static final int trackEvents[][] =
	{
		// Suzuka
		{
			18, 70, 31, 0, 44, 600, 56, 40, 79, 0, 90, -70,
			111, 0, 122, -40, 143, 0, 163, -70, 174, 0, 184, -40,
			207, 0, 999, 0
		},
		// Welkom
		{
			12, -25, 28, 0, 44, 70, 59, 0, 78, -100, 100, 0,
			111, 25, 122, 0, 141, -100, 166, 0, 185, -100, 211, 0,
			221, 600, 234, 40, 257, 0, 266, 70, 284, 0, 999, 0
		},
		// Jerez
		{
			20, -40, 43, 0, 53, 800, 62, 70, 74, 0, 90, 600,
			104, 70, 115, 0, 123, -100, 137, 0, 147, 1000, 161, -25,
			179, 0, 195, -100, 219, 0, 231, -25, 243, 0, 999, 0
		},
		// Le Mans
		{
			19, -40, 40, 0, 59, 70, 83, 0, 91, -70, 103, 0,
			119, 55, 131, 0, 144, 25, 170, 0, 188, 1000, 200, -55,
			211, 0, 222, 40, 232, 0, 999, 0
		},
		// Mugello
		{
			18, -100, 31, 0, 47, -40, 73, 0, 93, -55, 109, 0,
			127, 1000, 141, -100, 155, 0, 168, 600, 181, 40, 191, 0,
			210, 600, 218, -55, 244, 0, 258, 600, 269, -70, 282, 0,
			999, 0
		},
		// Catalunya
		{
			19, 100, 41, 0, 55, -55, 74, 0, 90, -25, 115, 0,
			132, -40, 153, 0, 173, 1000, 185, 55, 196, 0, 216, 800,
			999, 0
		},
		// Assen
		{
			17, -40, 28, 0, 43, 1000, 53, -40, 63, 0, 79, 40,
			98, 0, 115, 600, 125, 55, 135, 0, 143, 25, 153, 0,
			165, -25, 177, 0, 194, -70, 204, 0, 999, 0
		},
		// Rio
		{
			12, 55, 27, 0, 46, -40, 61, 0, 77, 100, 93, 0,
			101, -100, 120, 0, 128, 600, 137, -25, 149, 0, 167, 55,
			178, 0, 197, 55, 216, 0, 227, -100, 247, 0, 260, 600,
			268, -25, 292, 0, 307, 55, 330, 0, 999, 0
		},
		// Donington
		{
			20, -55, 44, 0, 53, 25, 66, 0, 84, -100, 98, 0,
			107, 100, 117, 0, 137, -40, 155, 0, 170, 600, 179, -25,
			193, 0, 204, -25, 217, 0, 227, -40, 248, 0, 259, -70,
			272, 0, 999, 0
		}
	};

	/**
	 * Object patterns, flat (type, offset, lateral) triples. Offsets are distance units ahead of
	 * where the pattern is placed. Pattern 0 holds the start and finish line (type 24).
	 */
	static final int trackObjects[][] =
	{
		// start and finish: the line banner, grid lines, pit buildings and a railed fence
		{
			24, 160, 0, 29, 130, 0, 29, 100, 0, 33, 200, -650,
			30, 60, 420
		},
		// fence on the left
		{
			7, 0, -420, 7, 100, -420, 7, 200, -420, 7, 300, -420,
			7, 400, -420
		},
		// railed fence on the right
		{
			30, 0, 420, 30, 100, 420, 30, 200, 420, 30, 300, 420,
			30, 400, 420
		},
		// walls on alternate sides
		{
			22, 0, -380, 22, 100, 380, 22, 200, -380, 22, 300, 380
		},
		// two banners over the road
		{
			4, 100, 0, 4, 350, 0
		},
		// buildings
		{
			33, 0, -650, 34, 200, 650, 33, 400, -650
		},
		// grandstands; the lateral picks the roof colour
		{
			19, 50, 0, 20, 150, 3, 19, 250, 1, 20, 350, 4
		},
		// a bridge, then grass
		{
			32, 100, 0, 35, 250, -500
		},
		// signs and a dark fence on the left
		{
			27, 50, 400, 8, 100, -420, 8, 200, -420, 27, 300, -400
		},
		// tyre barrier on the right, grey railed fence on the left
		{
			12, 0, 420, 12, 100, 420, 31, 200, -420, 31, 300, -420
		},
		// a wide bridge and a banner
		{
			36, 150, 0, 4, 400, 0
		},
		// grass on both sides
		{
			35, 0, 350, 35, 200, -350
		}
	};

	/**
	 * Per circuit the top, middle and bottom sky colours as R, G, B triples (0 to 255).
	 */
	static final int skyColors[] =
	{
		40, 90, 200, 110, 160, 230, 200, 220, 240,
		60, 110, 190, 150, 180, 220, 230, 210, 170,
		30, 80, 190, 120, 170, 230, 240, 230, 200,
		70, 100, 160, 140, 160, 190, 210, 210, 210,
		20, 70, 180, 100, 150, 220, 220, 230, 240,
		50, 100, 200, 130, 170, 230, 240, 220, 190,
		80, 110, 150, 150, 170, 190, 200, 205, 210,
		20, 60, 170, 90, 150, 220, 250, 210, 150,
		90, 100, 130, 150, 160, 180, 205, 205, 205
	};

	/**
	 * The road's screen row for each distance: entry i is the row of distance 236 - i, which is
	 * 610 / distance, so the player at distance 20 sits on row 30. Copied into depthRow from 233.
	 */
	static final int roadShape[] =
	{
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
		2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
		2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
		3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
		3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
		3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
		4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4,
		4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
		5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6,
		6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9, 9, 10,
		10, 10, 10, 10, 10, 11, 11, 11, 11, 11, 12, 12, 12, 12, 13, 13,
		13, 14, 14, 14, 15, 15, 16, 16, 16, 17, 17, 18, 19, 19, 20, 21,
		21, 22, 23, 24, 25, 26, 27, 29, 30, 32, 33, 35, 38, 40, 43, 46,
		50, 55, 61, 67, 76, 87, 101, 109, 109, 109, 109, 109, 109, 109, 109, 109,
		109, 109, 109, 109, 109, 109, 109, 109, 109, 109, 109, 109, 109, 109, 109, 109,
		109, 109, 109, 109, 109, 109, 109, 109, 109, 109, 109
	};

	/**
	 * sin of 0 to 90 degrees, times 256.
	 */
	static final short sinQuarter[] =
	{
		0, 4, 9, 13, 18, 22, 27, 31, 36, 40, 44, 49, 53, 58, 62, 66,
		71, 75, 79, 83, 88, 92, 96, 100, 104, 108, 112, 116, 120, 124, 128, 132,
		136, 139, 143, 147, 150, 154, 158, 161, 165, 168, 171, 175, 178, 181, 184, 187,
		190, 193, 196, 199, 202, 204, 207, 210, 212, 215, 217, 219, 222, 224, 226, 228,
		230, 232, 234, 236, 237, 239, 241, 242, 243, 245, 246, 247, 248, 249, 250, 251,
		252, 253, 254, 254, 255, 255, 255, 256, 256, 256, 256
	};

	/**
	 * cos of 0 to 90 degrees, times 256.
	 */
	static final short cosQuarter[] =
	{
		256, 256, 256, 256, 255, 255, 255, 254, 254, 253, 252, 251, 250, 249, 248, 247,
		246, 245, 243, 242, 241, 239, 237, 236, 234, 232, 230, 228, 226, 224, 222, 219,
		217, 215, 212, 210, 207, 204, 202, 199, 196, 193, 190, 187, 184, 181, 178, 175,
		171, 168, 165, 161, 158, 154, 150, 147, 143, 139, 136, 132, 128, 124, 120, 116,
		112, 108, 104, 100, 96, 92, 88, 83, 79, 75, 71, 66, 62, 58, 53, 49,
		44, 40, 36, 31, 27, 22, 18, 13, 9, 4, 0
	};

	/**
	 * Qualifying reference lap times in milliseconds, fastest first: a best lap slower than n of
	 * them starts from grid place n + 1.
	 */
	static final int positionTimes[] =
	{
		38000, 40000, 42000, 44000, 46000, 48000, 50000
	};

	/**
	 * Championship points for places 1 to 8.
	 */
	static final int positionPoints[] =
	{
		25, 20, 16, 13, 11, 10, 9, 8
	};

	/**
	 * Handling, brakes, top speed and acceleration (0 to 100) of the riders in HighScores.riderNames.
	 */
	static final int riderStats[][] =
	{
		{82, 74, 86, 78},
		{78, 80, 84, 80},
		{74, 70, 80, 84},
		{70, 76, 78, 72},
		{76, 72, 82, 76},
		{84, 78, 88, 80},
		{68, 74, 76, 70},
		{66, 70, 74, 74}
	};

	/**
	 * The name-entry grid, four rows of ten. The cursor skips the last four.
	 */
	static final String entryChars[] =
	{
		"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
		"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
		"U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3",
		"4", "5", "6", "7", "8", "9", "", "", "", ""
	};

	/**
	 * The two buttons under the grid, space and delete, in each language.
	 */
	static final String entryButtons[] =
	{
		"Space", "Delete",
		"Espace", "Effacer",
		"Spazio", "Cancella",
		"Leer", "L\u00f6schen",
		"Espacio", "Borrar"
	};

	/**
	 * Fence colours per circuit, ARGB with every channel at most 0xC0 so a shade can be added.
	 */
	static final int fenceColors[] =
	{
		0xFF206020, 0xFF203080, 0xFF802020, 0xFF606060, 0xFF207040,
		0xFF805020, 0xFF204060, 0xFF208030, 0xFF404040
	};
	/**
	 * Brighter shade of each fenceColors entry, in the same circuit order and with alpha 0xFF.
	 * Every channel lies between 0x40 and 0xC0 and above its fenceColors channel, but no single
	 * rule produces it: for circuit 0 the red and blue 0x20 double to 0x40 while green 0x60 only
	 * rises to 0xA0, and circuit 3's grey 0x60 also becomes 0xA0. A colour added for a new circuit
	 * therefore needs its light shade chosen by hand, kept within 0xC0 like the others.
	 */
	static final int fenceColorsLight[] =
	{
		0xFF40A040, 0xFF4060C0, 0xFFC04040, 0xFFA0A0A0, 0xFF40B070,
		0xFFC09040, 0xFF4080A0, 0xFF40C060, 0xFF808080
	};
	/**
	 * Darker shade of each fenceColors entry: every colour channel is exactly half its fenceColors
	 * channel, with alpha left at 0xFF, as in circuit 1 where 0x20, 0x30 and 0x80 become 0x10,
	 * 0x18 and 0x40. The same value comes from ((c >> 1) & 0x7F7F7F) | 0xFF000000: for circuit 0,
	 * 0xFF206020 >> 1 is 0xFF903010, the mask keeps 0x103010 and the alpha gives 0xFF103010. The
	 * shift carries each channel's lowest bit into the top of the channel below, as alpha's does
	 * into red here (0x90), which is why the mask is needed.
	 */
	static final int fenceColorsDark[] =
	{
		0xFF103010, 0xFF101840, 0xFF401010, 0xFF303030, 0xFF103820,
		0xFF402810, 0xFF102030, 0xFF104018, 0xFF202020
	};

	/**
	 * Per circuit, the first of the road-edge images (0 to 2).
	 */
	static final int edgeStyle[] =
	{
		0, 2, 0, 2, 0, 2, 0, 2, 0
	};

	/**
	 * Per circuit, the first of the side marker images (0 to 4).
	 */
	static final int markerStyle[] =
	{
		0, 1, 2, 3, 4, 0, 1, 2, 3
	};

	/**
	 * Tunes in the phone's ringing-tone format (Sound.FORMAT_TONE): the start jingle of a race,
	 * a short effect and the menu tune.
	 */
	static final byte raceTune[] =
	{
		2, 74, 58, 32, 2, 0, 8, -108, 81, 22, 21, 97, -122, 17, 65, -122,
		17, 32, 0
	};
	/**
	 * The short effect, 13 bytes. Java's byte is signed, so any value above 127 in these tunes has
	 * to be written in its negative two's-complement form, which is why -104, -120 and -128
	 * appear; a literal above 127 in a byte array does not compile. All three tunes open with the
	 * same six bytes and end in 0, so an edited tune must keep its full length and closing byte.
	 */
	static final byte effectTune[] =
	{
		2, 74, 58, 32, 2, 0, 4, -104, 81, -120, 17, -128, 0
	};
	/**
	 * The menu tune, 27 bytes and the longest of the three, closing with two 0 bytes where
	 * raceTune and effectTune close with one. Its values -112, -92, -90 and -94 follow the same
	 * signed-byte rule as effectTune's.
	 */
	static final byte menuTune[] =
	{
		2, 74, 58, 32, 2, 0, 13, -112, 73, 86, 24, 97, -92, 24, 97, 86,
		19, 65, 86, 24, 97, -90, 28, 97, -94, 0, 0
	};
}
