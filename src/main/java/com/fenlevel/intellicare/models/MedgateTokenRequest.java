/*
 * Declares no fields or methods; it is an empty class.
 */
package com.fenlevel.intellicare.models;

public class MedgateTokenRequest {
}
