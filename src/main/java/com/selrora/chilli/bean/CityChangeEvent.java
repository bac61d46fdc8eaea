/*
 * Empty class with no fields or methods, so any use of it relies on its type alone.
 */
package com.selrora.chilli.bean;

public class CityChangeEvent {
}
