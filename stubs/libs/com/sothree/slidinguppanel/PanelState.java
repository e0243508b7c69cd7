// Stand-in for the sliding panel's PanelState (com.sothree.slidinguppanel; no usable artifact is served).
package com.sothree.slidinguppanel;

public enum PanelState {
    EXPANDED,
    COLLAPSED,
    HIDDEN
}
