package com.fenlevel.intellicare.models;

import java.util.List;

/**
 * The directions answer; routes is empty or null when no route was found.
 */
public class DirectionResults {

    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
