package com.selrora.chilli;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric builds ZoomButtonsController without its zoom controls, which osmdroid's MapView
 * enables on every tile source change; on a device they exist. This lets the maps run here.
 */
@Implements(ZoomButtonsController.class)
public class ZoomButtonsShadow {
    /**
     * The empty bodies make both calls no-ops, so MapView's calls return without touching the
     * absent controls.
     */
    @Implementation
    protected void setZoomInEnabled(boolean enabled) {
    }

    @Implementation
    protected void setZoomOutEnabled(boolean enabled) {
    }
}
