package BraraTec;

import java.util.Random;

public class Rand
{
	private Random random = new Random();

	//a whole number from min to max, both included
	public int rand(int min, int max)
	{
		int n = max - min + 1;
		int i = random.nextInt() % n;

		if (i < 0)
			i = -i;
		return min + i;
	}
}
