/*
 * Integer codes for drawing tools and shapes, plus two float coordinate tables. NONE and SELECT
 * share the value 0, so a check against one also matches the other. In both tables the first row
 * holds two values and every later row holds four, all between 0 and 100.
 */
package com.talvatia.cosdraw.core;

public class SHAPETYPE {
    public static final int NONE=0, SELECT = 0,VHLINE = 3,HLINE = 4,RECT=5,
            ERASE = 30,HAND =400,DELETE=300,YGPEN=200,
                LINE=2,ROUND=7,ROUNDRECT=6,CURVE=9,IMG=12,DLINE=500,
                FRECT=505,FROUNDRECT=506,FROUND=507,
                SYMBOL=1000,TOOL_SYMBOLOKF= 1001,TOOL_SYMBOLERRORF = 1002,
                TOOL_SYMBOLOK=1003,TOOL_SYMBOLERROR=1004;
    public static float[][] ErrorSymbolData = new float[][]{{30.5f, 49.5f},
            {30.5f, 49.5f,  9.75f,  70.0f},
            {9.75f,  70.0f,  9.75f,  70.0f},
             {10.13f, 74.25f,10.13f, 74.25f},
            {10.13f, 74.25f, 20.0f, 84.13f},
            {20.0f, 84.13f, 20.0f, 84.13f},
            {25.25f, 84.5f,  25.25f, 84.5f},
            {25.25f, 84.5f,  45.5f, 63.88f},
            {45.5f, 63.88f,  45.5f, 63.88f},
            {66.63f,84.75f, 66.63f,84.75f},
            {66.63f,84.75f, 71.0f, 84.5f},
            {71.0f, 84.5f, 71.0f, 84.5f},
            {81.13f, 74.13f, 81.13f, 74.13f},
            {81.13f, 74.13f,  80.5f, 69.63f},
            {80.5f, 69.63f,  80.5f, 69.63f},
            {61.0f,48.5f	, 61.0f,48.5f	},
            {61.0f,48.5f , 82.13f, 27.38f},
            {82.13f, 27.38f,	82.13f, 27.38f},
            {81.5f,	23.63f,	81.5f,	23.63f},
            {81.5f,	23.63f,	70.63f,	12.88f},
            {70.63f,	12.88f,	70.63f,	12.88f},
            {66.63f,	12.88f,	66.63f,	12.88f},
            {66.63f,	12.88f,	45.63f,	33.38f},
            {45.63f,	33.38f,	45.63f,	33.38f},
            {24.63f,	12.88f,	24.63f,	12.88f},
            {24.63f,	12.88f,	21.0f,	12.75f},
            {21.0f,	12.75f,	21.0f,	12.75f},
            {9.13f,	23.63f,	9.13f,	23.63f},
            {9.13f,	23.63f,	9.25f,	26.63f},
            {9.25f,	26.63f,	9.25f,	26.63f},
            {30.38f,	49.38f,	30.38f,	49.38f},
            {30.38f,	49.38f,	30.5f,	49.5f}, {30.5f,	49.5f,	30.5f,	49.5f}};
    public static float[][] RightSymbolData = new float[][]{{85.45f,	2.55f},
            { 59.82f,	12.18f,	42.73f,	 54.0f},
            { 37.27f,	65.64f, 35.82f,	59.27f},
            {  31.64f,53.09f,27.27f,41.64f},
            {12.0f, 50.18f,	14.18f,	49.64f},
            {8.91f, 52.36f,	6.55f,	 54.18f},
            {3.09f,  55.09f,	2.55f,	60.55f},
            {12.91f,	64.0f,	26.55f,	80.0f},
            {36.36f,	94.91f,	48.55f,	 72.36f},
            {70.73f,	 48.18f,	85.45f, 40.18f},
            {82.18f,	27.64f,	 83.82f,	 18.55f},
            {83.82f,	 18.55f,	84.73f,	 8.73f},
            {85.45f,4.91f,85.45f,2.55f}};

}
