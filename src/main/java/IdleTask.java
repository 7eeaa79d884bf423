/**
 * Plottable runnable whose run does nothing and whose accept rejects every event.
 */
public class IdleTask extends Plottable implements Runnable {
   public final void run() {}

   public final boolean accept(Object event) {
      return false;
   }
}
