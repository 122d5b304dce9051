/*
 * Abstract Air listener that adds a separate handleNoneAir(T) hook for subclasses.
 */
package com.dalroro.healthy.utils.air;

public abstract class ActionAirNoneListener<T> implements ActionAirListener<T> {
    public abstract void handleNoneAir(T data);
}
