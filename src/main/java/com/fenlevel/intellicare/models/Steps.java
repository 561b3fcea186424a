package com.fenlevel.intellicare.models;

/**
 * One step of a route leg. The app reads none of its fields.
 */
public class Steps {
}
