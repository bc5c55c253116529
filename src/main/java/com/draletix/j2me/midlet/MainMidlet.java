/*
 * Starts the application. The constructor gets the shared Display, startApp builds and shows the
 * MainCanvas once, and later resumes only re-notify the canvas. pauseApp forwards to the canvas,
 * and destroyApp stops all sounds.
 */
package com.draletix.j2me.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.SoundPlayer;

public class MainMidlet extends MIDlet {

    /**
     * Prevents the canvas from being rebuilt when the platform calls startApp again after a pause.
     */
    private boolean started;
    public static Display display;
    public static MainCanvas mainCanvas;

    public MainMidlet() {
        AppInfo.init(this);
        display = Display.getDisplay(this);
    }

    public void startApp() {
        if (!started) {
            try {
                MainMidlet.mainCanvas = new MainCanvas(this);

                MainMidlet.display.setCurrent(mainCanvas);
                MainMidlet.mainCanvas.showNotify();
                started = true;
            } catch (Exception e) {
                System.out.println("Error in startApp() :- " + e);
                // If the canvas cannot be built, the MIDlet ends rather than running with no
                // screen.
                exitMidlet(true);
            }
        } else {
            MainMidlet.mainCanvas.showNotify();
        }
    }

    public void pauseApp() {
        MainMidlet.mainCanvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        SoundPlayer.stopAll();
    }

    public void exitMidlet(boolean unconditional) {
        destroyApp(unconditional);
        notifyDestroyed();
    }
}
