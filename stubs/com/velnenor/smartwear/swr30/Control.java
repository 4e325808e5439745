/*
 * A stand-in for the band's control class of its companion library, here because that library
 * ships with the band's host app and no registry serves it. The app names it only as the type of
 * the screens it starts (eugene ControlAdapter), so it holds nothing; ControlManaged does the work.
 */
package com.velnenor.smartwear.swr30;

/**
 * A screen that the band shows.
 */
public abstract class Control {
}
