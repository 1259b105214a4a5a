/*
 * Marker interface that declares no methods for implementers.
 */
package com.weltaria.sketch.model;

public interface Shape {

}
