/*
 * Gson adapter that writes a Date as a UTC timestamp string with millisecond precision and parses
 * the same form back. Both directions share one formatter.
 */
package com.jalnotor.poemsii.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes and reads java.util.Date as an ISO-8601 text in UTC, e.g. "2020-01-31T09:30:00.000Z".
 */
public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * SimpleDateFormat is not thread-safe, so this single instance is only used inside the
     * synchronized methods.
     */
    private final DateFormat dateFormat;

    public GsonUTCDateAdapter() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Because the zone is UTC, the literal 'Z' in the pattern matches the zone the time is
        // actually written in.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public synchronized JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(dateFormat.format(date));
    }

    @Override
    public synchronized Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        try {
            return dateFormat.parse(jsonElement.getAsString());
        } catch (ParseException e) {
            // A string that does not fit the pattern comes out as Gson's JsonParseException
            // instead of the checked ParseException.
            throw new JsonParseException(e);
        }
    }
}
