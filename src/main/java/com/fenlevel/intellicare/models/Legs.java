/*
 * One leg of a route, holding its ordered list of Steps as parsed from a directions response.
 */
package com.fenlevel.intellicare.models;

import java.util.List;

public class Legs {

    private List<Steps> steps;

    public List<Steps> getSteps() {
        return steps;
    }

}
