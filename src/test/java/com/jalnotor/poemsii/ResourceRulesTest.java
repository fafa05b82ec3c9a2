/*
 * Checks the static helpers and shared state of Resource: price, change and volume formatting, SET
 * price ticks, quote colouring, the instrument lists loaded at login, the session fields added to
 * requests and the clearing done on logout. Tests that read R.color values or the loaded lists
 * first call openLogin or loginToMain from AppTest, which fill Resource.context and the quote
 * lookups. The format and tick checks call neither.
 */
package com.jalnotor.poemsii;

import static org.junit.Assert.*;

import android.content.Context;

import com.jalnotor.poemsii.resource.Resource;

import org.junit.Test;

import java.util.HashMap;

/** The shared rules of resource.Resource that the quote, trade and request code rests on. */
public class ResourceRulesTest extends AppTest {
	/**
	 * Resolves a colour through the same context Resource holds, so expected values come from the
	 * same resources checkColor uses; the context must be set first, hence the login call in the
	 * colour test.
	 */
	private int color(int id) {
		return Resource.context.getResources().getColor(id);
	}

	@Test
	public void priceAndVolumeFormatsAndTicks() {
		// Prices get thousands separators and two decimals; non-numeric text such as ATO comes
		// back as given.
		assertEquals("1,234.50", Resource.numberFormat("1234.5"));
		assertEquals("ATO", Resource.numberFormat("ATO"));
		assertEquals("+12.30", Resource.changeFormat(12.3));
		assertEquals("-0.25", Resource.changeFormat("-0.25"));
		// The second argument is the decimal count, so 1234.5 with 3 gives 1,234.500.
		assertEquals("1,234.500", Resource.numberTfexFormat("1234.5", 3));
		// 1500000 is 1,500 thousand, shown 1,500.00K; 2000000000 is 2,000 million, shown
		// 2,000.00M.
		assertEquals("1,500.00K", Resource.volumeFormat("1500000"));
		assertEquals("2,000.00M", Resource.volumeFormat("2000000000"));
		// Total is price times volume, 10.50 × 100 = 1,050.00; a non-numeric volume yields N/A.
		assertEquals("1,050.00", Resource.calTotalAmouunt("10.50", "100"));
		assertEquals("N/A", Resource.calTotalAmouunt("10.50", "ATO"));
		// SET price ticks: up from a band edge takes that band's tick, down the band below's.
		assertEquals("25.25", Resource.increaseSET(25.00));
		// From 25.00 the step up is 0.25 and the step down 0.10; from 5.00 the step down is 0.02,
		// and 0.00 stays 0.00 instead of going negative.
		assertEquals("24.90", Resource.decreaseSET(25.00));
		assertEquals("4.98", Resource.decreaseSET(5.00));
		assertEquals("0.00", Resource.decreaseSET(0.00));
	}

	@Test
	public void quoteColoursAgainstPriorCeilingAndFloor() {
		openLogin();
		Context c = Resource.context;
		// Arguments: prior, ceiling, floor, then the shown price.
		assertEquals(color(R.color.up), Resource.checkColor(c, "34.25", "44.50", "24.00", "34.50"));
		assertEquals(color(R.color.down), Resource.checkColor(c, "34.25", "44.50", "24.00", "34.00"));
		assertEquals(color(R.color.ceiling), Resource.checkColor(c, "34.25", "44.50", "24.00", "44.50"));
		assertEquals(color(R.color.floor), Resource.checkColor(c, "34.25", "44.50", "24.00", "24.00"));
		assertEquals(color(R.color.par), Resource.checkColor(c, "34.25", "44.50", "24.00", "ATO"));
		// Side B maps to the up colour; the one-argument checkColor colours a signed change, so
		// -0.25 is down.
		assertEquals(color(R.color.up), Resource.checkColorBS("B"));
		assertEquals(color(R.color.down), Resource.checkColor("-0.25"));
	}

	@Test
	public void bootstrapLoadsInstrumentListsIntoTheQuoteLookups() {
		openLogin();
		// After login the lookups hold the seeded instruments: ARUN with prior 34.25, ARUN listed
		// before BLUE, the series S50H26 and the underlying SET50.
		assertEquals("34.25", Resource.hQuoteInfoModel.get("ARUN").getPrior());
		assertTrue(Resource.quoteSET.indexOf("ARUN") < Resource.quoteSET.indexOf("BLUE"));
		assertTrue(Resource.vAllQuoteNameTFEX.contains("S50H26"));
		assertTrue(Resource.vUnderLyingList.contains("SET50"));
		// Odd-lot support is per instrument: ARUN yes, BLUE no.
		assertTrue(Resource.checkOddlotQuote("ARUN"));
		assertFalse(Resource.checkOddlotQuote("BLUE"));
		assertFalse(Resource.checkSmartOrderQuote("SET50"));
		// Each market entry is a string array; the second entry's second field is SET50.
		assertEquals("SET50", Resource.vMarketList.get(1)[1]);
	}

	@Test
	public void requestsCarryTheSessionAndLogoutClearsIt() {
		loginToMain();
		HashMap<String, String> params = new HashMap<String, String>();
		// The map is filled in place with _hash, the MD5 of the device ID, a token and the ticket
		// from userModel, so a logged-in user is needed first.
		Resource.addBaseContentValueWithTicket(params);
		assertEquals(Resource.md5(Resource.findDeviceID(Resource.context)), params.get("_hash"));
		assertFalse(params.get("token").isEmpty());
		assertEquals(Resource.userModel.getTicket(), params.get("ticket"));
		assertFalse(params.get("ticket").isEmpty());

		// A password is set only to show that logoutClearData resets it to empty, along with
		// nulling the user and account and emptying the watch lists.
		Resource.TradePasssword = "1234";
		Resource.logoutClearData();
		assertNull(Resource.userModel);
		assertNull(Resource.currentAccount);
		assertEquals("", Resource.TradePasssword);
		assertEquals(0, Resource.currentWatchListList.size());
	}
}
