/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvanex.update;

public class Version {

}
