package com.fenlevel.intellicare;

/**
 * Endpoints and settings. The servers named here are the stand-ins in stubs/, which listen on this
 * machine.
 */
public class Constants {

    public static final String DATABASE_NAME = "intellicare";

    /** The sync server that the local database pulls its placemarks and web links from. */
    public static final String URL_SYNC_GATEWAY = "http://localhost:4984/intellicare";

    public static final String URL_MEDGATE_CALLBACK = "http://localhost:8091";
    public static final String GRANT_TYPE = "client_credentials";
    public static final String CLIENT_ID = "intellicare";
    public static final String CLIENT_SECRET = "intellicare-client-secret";

    /** The directions web service that DirectionApi asks for a route. */
    public static final String URL_DIRECTIONS = "http://localhost:8092";
}
