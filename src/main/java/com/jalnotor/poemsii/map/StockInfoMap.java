/*
 * Maps stock information field codes to R-prefixed keys. It is shared by mapTfexInfo and
 * mapWatchlistTfexInfo, and both skip any code not listed here, so adding an entry makes that
 * field appear in both outputs.
 */
package com.jalnotor.poemsii.map;

import java.util.HashMap;

public class StockInfoMap extends HashMap {
	public StockInfoMap() {
		put("1", "R1");
		put("2", "R2");
		put("3", "R3");
		put("4", "R4");
		put("5", "R5");
		put("6", "R6");
		put("7", "R7");
		put("8", "R8");
		put("10", "R10");
		put("11", "R11");
		put("12", "R12");
		put("13", "R13");
		put("14", "R14");
		put("15", "R15");
		put("16", "R16");
		put("17", "R17");
		put("18", "R18");
		put("20", "R20");
		put("21", "R21");
		put("22", "R22");
		put("50", "R50");
		put("51", "R51");
		put("52", "R52");
		put("53", "R53");
		put("54", "R54");
		put("55", "R55");
		put("56", "R56");
		put("57", "R57");
		put("58", "R58");
		put("59", "R59");
		put("80", "R80");
		put("81", "R81");
		put("83", "R83");
		put("84", "R84");
		// Codes 101 and 102 also appear in TopMap, and mapTopEmptyRow fills R101 and R102 with
		// zero.
		put("101", "R101");
		put("102", "R102");
		put("203", "R203");
		put("204", "R204");
		put("205", "R205");
		put("206", "R206");
		put("207", "R");
		put("209", "R209");
		put("210", "R210");
		put("211", "R211");
		put("212", "R212");
		put("213", "R213");
		put("214", "R214");
		put("216", "R216");
		put("217", "R217");
		put("218", "R218");
		put("221", "R221");
		put("300", "R300");
		put("301", "R301");
		put("305", "R305");
		put("306", "R306");
		put("307", "R307");
		put("331", "R331");
		put("332", "R332");
		put("333", "R333");
		put("403", "R403");
	}
}
