/*
 * Gson fills the private fields straight from JSON keys with matching names, so there are no
 * setters and names like error_message mirror the keys. Coordinates sit at
 * results[].geometry.location.lat and lng. A missing key leaves an object field null and a number
 * 0.
 */
package com.yuntongxun.plugin.location.ui.googleMap;

import java.util.List;

/**
 * Reply of the places nearby search (parsed with Gson): status, error_message and the places.
 */
public class GoogleMapBean {

    private String status;

    private String error_message;

    /**
     * Null when the reply has no results array, so callers check it before looping.
     */
    private List<Results> results;

    public String getStatus() {
        return status;
    }

    public String getError_message() {
        return error_message;
    }

    public List<Results> getResults() {
        return results;
    }

    public static class Results {
        private String name;
        private String vicinity;
        private Geometry geometry;

        public String getName() {
            return name;
        }

        public String getVicinity() {
            return vicinity;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        private PlaceLocation location;

        public PlaceLocation getLocation() {
            return location;
        }
    }

    public static class PlaceLocation {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
