/*
 * Plain holder for one row of the Coordinates table; toString gives the two-line text the saved
 * list shows.
 */
package com.welrifen.coordenadasgps;

/* One saved coordinate: latitude N, longitude W and the date it was saved */
public class Saveds {

    double N, W;
    String type;

    public Saveds(double N, double W, String type) {
        this.N = N;
        this.W = W;
        this.type = type;
    }

    @Override
    public String toString() {
        return "N " + N + "  W " + W + "\n" + type;
    }
}
