/**
 * Filter whose accept returns false for every target, including null.
 */
public class RejectingFilter extends Filter {
   public final boolean accept(Object target) {
      return false;
   }
}
