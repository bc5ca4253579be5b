/*
 * The AMap search stand-ins' own place list (no AMap class): places.csv beside this file, one
 * place a line with its name, city, type code, latitude, longitude and, for stations, the lines
 * they serve, ";"-separated. Inputtips and PoiSearch answer from it.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StandInPlace {

    private static List<StandInPlace> places;

    public final String name;
    public final String city;
    public final String type;
    public final LatLonPoint point;
    public final String lines;

    private StandInPlace(String[] fields) {
        name = fields[0];
        city = fields[1];
        type = fields[2];
        point = new LatLonPoint(Double.parseDouble(fields[3]), Double.parseDouble(fields[4]));
        lines = fields[5];
    }

    public static synchronized List<StandInPlace> all() {
        if (places == null) {
            List<StandInPlace> read = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    StandInPlace.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        read.add(new StandInPlace(line.split(",", -1)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = read;
        }
        return places;
    }

    /** The distance in metres between this place and a point, on a sphere of the earth's mean radius. */
    public double distanceTo(LatLonPoint other) {
        double lat1 = Math.toRadians(point.getLatitude());
        double lat2 = Math.toRadians(other.getLatitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(other.getLongitude() - point.getLongitude()) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
