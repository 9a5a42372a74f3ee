/*
 * Full-screen canvas that paints black and draws a logo image near the centre.
 */
package BraraTec;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {
    private Image image;
    /**
     * These initialisers run before the constructor body, which reads the size again.
     */
    private int width = getWidth();
    private int height = getHeight();

    public SplashScreen() {
	width = getWidth();
	height = getHeight();

        try {
            image = Image.createImage("/qstuff.png");
        } catch (Exception e) {
		System.out.println(e);
	}
    }

    public void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
	// Offsets of 64 and 25 centre an image 128 by 50 pixels; images of other sizes sit off-centre.
	g.drawImage(image, width/2-64, height/2-25, Graphics.LEFT | Graphics.TOP);
    }

}
