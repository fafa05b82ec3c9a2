/*
 * Static helpers for the app: parsing and formatting dates with fixed patterns, turning numbers
 * into fixed-decimal, signed or percent strings, choosing a colour or style name by a value's
 * sign, URL-encoding, JSON round-trips through Gson, and checking whether a package has a
 * launchable activity. Three shared DecimalFormat fields are configured once in static blocks and
 * reused by several methods. Every other method builds its formatter or Gson fresh on each call.
 */
package com.jalnotor.poemsii.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalnotor.poemsii.adapter.GsonUTCDateAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

	public static final String NEGATIVE_TEXT_STYLE = "NegativeValueText";
	public static final String POSITIVE_TEXT_STYLE = "PositiveValueText";
	public static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy";
	public static final String ISODATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'.000Z'";
	
	/**
	 * Always exactly four decimals, so 1.5 formats as 1.5000; grouping and separators follow the
	 * default locale.
	 */
	public static final DecimalFormat unitFormatter = new DecimalFormat();
	static {
		unitFormatter.setMaximumFractionDigits(4);
		unitFormatter.setMinimumFractionDigits(4);
	}
	
	
	/**
	 * Only parseNumberInput uses this one, so it reads input with the default locale's separators.
	 */
	public static final DecimalFormat decFormatter = new DecimalFormat();
	static {
		decFormatter.setMaximumFractionDigits(4);
	}
	
	
	/**
	 * Exactly two decimals: 3 becomes 3.00 and 1234.5 becomes 1,234.50 in a locale with comma
	 * grouping.
	 */
	public static final DecimalFormat valueFormatter = new DecimalFormat();
	static {
		valueFormatter.setMinimumFractionDigits(2);
		valueFormatter.setMaximumFractionDigits(2);
	}

	/**
	 * Returns null instead of throwing when the text does not start with a dd/MM/yyyy date, so
	 * callers must check for null.
	 */
	public static Date parseDate(String date){
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);
		try {
			return format.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String dateString(Date d){	
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);
		// A null date shows as the literal N/A rather than throwing.
		if(d == null)
			return "N/A";
		return format.format(d);

	}

	/**
	 * Parses with the caller's pattern and returns epoch milliseconds; on a parse failure it
	 * prints the stack trace and returns 1, so a result of 1 marks failure rather than 0 or -1.
	 */
	public static long getDateInMilliSeconds(String givenDateString,String pattern) {

		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		long timeInMilliseconds = 1;
		try {
			Date mDate = sdf.parse(givenDateString);
			timeInMilliseconds = mDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeInMilliseconds;
	}


	/**
	 * Unlike unitString there are no grouping separators: 12345.6 gives 12345.6000 here but
	 * 12,345.6000 there in an English locale.
	 */
	public static String navString(double d){
		return String.format("%.4f", d);
	}

	public static String unitString(double  d){
		return unitFormatter.format(d);
	}

	/**
	 * Adds + only for positive values; negatives keep DecimalFormat's own minus and zero stays 0.
	 * Example: 1234.56789 gives +1,234.5679.
	 */
	public static String changeValueString(double d){
		String sign = "";
		if(d > 0)
			sign="+";

		DecimalFormat f = new DecimalFormat("#,###.####");
		return sign + f.format(d);
	}

	/**
	 * Chooses one of two fixed colours by sign; zero and NaN fail both tests and get black.
	 */
	public static int labelColorForValue(double d){
		if( d > 0 )
			return Color.rgb(102, 157, 53);
		if( d < 0 )
			return Color.rgb(175, 0, 13);
		return Color.BLACK;
	}

	/**
	 * Zero and NaN return null, so callers must handle a missing style.
	 */
	public static String labelTextStyleForValue(double d){

		if( d > 0 )
			return POSITIVE_TEXT_STYLE;
		if( d < 0 )
			return NEGATIVE_TEXT_STYLE;

		return null;
	}

	public static String changePercentString(double d){
		// The + flag always prints a sign: 1.234 gives +1.23% and -0.5 gives -0.50%.
		return String.format("%+.2f%%", d);
	}
	public static String returnPercentString(double d){
		return String.format("%.2f%%", d);

	}

	public static String decimalString(double d){
		return valueFormatter.format(d);
	}

	public static String valueString(double d){
		// Same two-decimal text as decimalString followed by one fixed suffix character.
		return valueFormatter.format(d) + "\u0e3f";
	}

	/**
	 * URLEncoder does form encoding, turning spaces into +; swapping + for %20 gives path-style
	 * output, while a literal + was already encoded as %2B and is untouched. Example: a b+c
	 * becomes a%20b%2Bc.
	 */
	public static String urlEncode(String s){
		try {
			s = URLEncoder.encode(s, "UTF-8");
			s = s.replace("+", "%20");
			return s;
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}



	public static String serialize(Object object) {
		Gson gson = CreateGson();
		return gson.toJson(object);
	}

	public static <T extends Object> T deserialize(String json, Class<T> classOfT) {
		Gson gson = CreateGson();
		return gson.fromJson(json, classOfT);
	}


	/**
	 * Each serialize and deserialize call builds a new Gson with GsonUTCDateAdapter registered for
	 * Date, so every Date field goes through that adapter both ways.
	 */
	public static Gson CreateGson(){
		return new GsonBuilder().registerTypeAdapter(Date.class, new GsonUTCDateAdapter()).create();
	}

	/**
	 * Returns 0 on failure, so unparseable text and a real zero look alike; parsing stops at the
	 * first character it cannot use, so 12abc gives 12.
	 */
	public static double parseNumberInput(String str){

		try {
			double result = decFormatter.parse(str).doubleValue();
			return result;
		} catch (ParseException e) {
			return 0;
		}
	}

	private static final String POEMS_APP_PACKAGE = "th.in.poems.android";


	public static boolean isPoemsAppInstalled(Context context){

		return isPackageInstalled(context, POEMS_APP_PACKAGE);
	}

	/**
	 * Installed here means the package has a launch intent that resolves to at least one default
	 * activity; a package without a launcher entry reports false.
	 */
	public static boolean isPackageInstalled(Context context, String packagename){
		PackageManager pm = context.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(packagename);
		if (intent == null) {
			return false;
		}
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (list.size()>0);
	}

}
