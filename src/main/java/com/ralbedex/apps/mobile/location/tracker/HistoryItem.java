/*
 * Holds one recorded route's data: a name that can be changed later, and a distance, a points
 * string, a time and a date fixed when the item is made.
 */
package com.ralbedex.apps.mobile.location.tracker;

/**
 * One recorded route, as stored under the 1-based "gpstracker" preference keys.
 */
public class HistoryItem {

    /**
     * The only field that is not final, so setName can rename an item after it is built.
     */
    private String name;
    private final int distance;
    private final String points;
    private final String time;
    private final String date;

    /**
     * Each value is kept exactly as given, with no check, so null strings are stored as null.
     */
    public HistoryItem(String name, int distance, String points, String time, String date) {
        this.name = name;
        this.distance = distance;
        this.points = points;
        this.time = time;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDistance() {
        return distance;
    }

    public String getPoints() {
        return points;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }
}
