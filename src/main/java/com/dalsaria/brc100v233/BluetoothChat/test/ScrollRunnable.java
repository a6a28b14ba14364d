package com.dalsaria.brc100v233.BluetoothChat.test;

/**
 * Local {@link Runnable} that passes the scroller's progress on to its owner.
 */
public class ScrollRunnable implements Runnable {
    final GraphView owner;
    protected ScrollRunnable(GraphView graphview) {
        super();
        owner = graphview;
    }

    public void run() {
        // Passes computeScrollOffset's result, which is true while the scroll animation is still
        // running.
        owner.onScrollStep(owner.scroller.computeScrollOffset());
    }
}
