/*
 * Full-screen canvas that floods the display with one colour and, in mode 0, steps through an
 * eight-entry colour table every 150 ms on its own thread. The constructor starts that thread. The
 * controller stops it by clearing running and later starts a new thread after setting mode.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class discolightPanel extends GameCanvas implements Runnable
{
        boolean running = true;
	private Random random;
	private int width, height;
	private int frame = 0;
	/**
	 * Even entries are colours and odd entries black, so disco mode alternates colour and black
	 * flashes; a full cycle takes 8 × 150 = 1200 ms.
	 */
	private int[] colors = new int[8];
	int mode = 0;

        public discolightPanel(discolight game, int mode)
        {
		// Passing true suppresses key events for the game keys on this canvas.
		super(true);
		width = getWidth();
		height = getHeight();
		this.mode = mode;
        random = new Random();
		//make colors
		colors[0] = 0xFFFFFF;
		colors[1] = 0x000000;
		colors[2] = 0xFFF600;
		colors[3] = 0x000000;
		colors[4] = 0xFF0000;
		colors[5] = 0x000000;
		colors[6] = 0x0600FF;
		colors[7] = 0x000000;

		Thread t = new Thread(this);
            	t.start();
        }

	public void run()
	{
		while(running)
		{
			// Any mode other than 0 holds frame 0, so the screen stays white.
			if (mode == 0)
			{
				frame++;
				if (frame == 8) {frame = 0;}
			}
			else
			{
				frame = 0;
			}
			repaint();
			try
			{
				Thread.sleep(150);
			}
			catch (Exception e)
			{
			}
		}
	}

        public int rand(int min, int max)
        {
                // The remainder of nextInt by n lies between -(n-1) and n-1, and negating it gives
                // 0 to n-1. For example, min 1 and max 6 give n = 6 and results from 1 to 6.
                int n = max - min + 1;
                int
                        i = random.nextInt() % n;

                if (i < 0)
                        i = -i;
                return min + i;
        }

	public void paint(Graphics g)
	{
		// Paint delegates to update, which refills the whole screen with the colour of the current
		// frame.
		update(g);
	}

        public void update(Graphics g)
        {

		g.setColor(colors[frame]);
		g.fillRect(0, 0, width,height);
	}

}
