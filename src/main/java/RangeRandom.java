/*
 * Draws 7-bit random numbers, retrying until one lies in min..max.
 */
import java.util.Random;

public class RangeRandom extends Random
  {
  public RangeRandom ()
    {
    }

  public int nextInRange(int min, int max)
    {
    int x=this.next(7);
    while (x<min||x>max)
      x=this.next(7);
    return x;
    }
  }
